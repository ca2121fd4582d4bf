/*
 * Stand-in for the Crashlytics kit (com.crashlytics.android), which no registry serves. A crash
 * reporting service is not rebuilt: this plain kit only lets Fabric.with start.
 */
package com.crashlytics.android

class Crashlytics
