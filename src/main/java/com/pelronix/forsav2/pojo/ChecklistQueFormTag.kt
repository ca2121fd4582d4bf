package com.pelronix.forsav2.pojo

/**
 * The tag of a checklist question's field view.
 */
class ChecklistQueFormTag
