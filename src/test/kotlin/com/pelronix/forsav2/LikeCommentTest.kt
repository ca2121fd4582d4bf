/*
 * Robolectric tests for the like and comment cells of a support-call row and for how a count label
 * is bolded. Each list test launches the signed-in main screen, finds one call's row by its title,
 * and picks a value cell from that row's grid by its text. Clicks on the like cell are checked
 * three ways: against the cell's tag and text, against LogCalls.Likes, and against
 * ReactionHistory, all read through TKDbHelper. The like test ends with a sync and compares what
 * the server received with the local rows. The comment test instead checks the arguments and
 * heading of the wall screen the click opens.
 */
package com.pelronix.forsav2

import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import com.pelronix.forsav2.TestSupport.USER
import com.pelronix.forsav2.TestSupport.app
import com.pelronix.forsav2.TestSupport.result
import com.pelronix.forsav2.TestSupport.runSync
import com.pelronix.forsav2.TestSupport.waitFor
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.helper.TKViewHelper
import com.pelronix.forsav2.pojo.Module
import com.pelronix.forsav2.screens.TKIMWallFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LikeCommentTest : SignedInTest() {
    /**
     * Ids the liked history row must carry: the call record, its like field and the reaction.
     */
    private val call = "66000000-0000-0000-0000-000000000001"
    private val field = "52000000-0000-0000-0000-000000000118"
    private val reaction = "69000000-0000-0000-0000-000000000001"

    /** The value text of the "Team feed" cell of the first call that shows [text]. */
    private fun cell(main: com.pelronix.forsav2.activity.ForsaMainActivity, text: String): TextView {
        // The row is chosen by its title rather than its position, and first throws
        // NoSuchElementException when no row matches.
        val row = rowsOf(shownList(openSupportCalls(main), 2)).first { textsOf(it).contains("Printer offline on second floor") }
        val grid = gridOf(row)
        // Each grid child is one field cell with its value in dynamic_list_child_TXT. The match
        // uses contains, so a search for Like also finds a cell reading 1 Liked.
        return (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.dynamic_list_child_TXT) }
            .first { it.text.contains(text) }
    }

    private fun history(): List<Map<String, String?>> {
        val db = TKDbHelper(app)
        // Each read opens its own helper, and finally closes it even when the query throws.
        return try { db.getRows("SELECT * FROM ReactionHistory") } finally { db.close() }
    }

    private fun likes(): String? {
        val db = TKDbHelper(app)
        // single fails when the call id matches no row or more than one.
        return try { db.getRows("SELECT Likes FROM LogCalls WHERE LogCallsID = ?", arrayOf(call)).single()["Likes"] } finally { db.close() }
    }

    @Test
    fun likeCellShowsTheSyncedReactionTogglesAndTheNextSyncPostsItsHistory() {
        val main = launchMain()
        val like = cell(main, "Like")
        assertEquals("0", like.tag)
        assertEquals("Like", like.text.toString())

        // The first click likes the call: the tag becomes 1, the count joins the text, Likes
        // becomes 1, and exactly one history row is written as not deleted and created by the
        // signed-in user's id.
        like.performClick()
        assertEquals("1", like.tag)
        assertEquals("1 Liked", like.text.toString())
        assertEquals("1", likes())
        val liked = history().single()
        assertEquals(listOf(call, field, reaction, "0", "21000000-0000-0000-0000-000000000001"),
            listOf(liked["RecordID"], liked["FieldID"], liked["FieldReactionID"], liked["IsDeleted"], liked["CreatedBy"]))

        // Unliking marks the same history row deleted instead of adding a second one, since single
        // would fail on two rows.
        like.performClick()
        assertEquals("0", like.tag)
        assertEquals("Like", like.text.toString())
        assertEquals("0", likes())
        assertEquals("1", history().single()["IsDeleted"])

        // A list drawn again shows the stored state
        like.performClick()
        // cell reopens the support calls list, so the tag it returns comes from a redraw, not from
        // the clicked view.
        main.onBackPressed()
        assertEquals("1", cell(main, "Liked").tag)

        // The next sync posts the history once: what it sent is marked sent
        assertTrue(result(runSync(isFirstSync = false)).getBoolean("syncStatus"))
        // The server must hold exactly one ReactionHistory row for USER, with the same ids and not
        // deleted.
        val posted = server.rows("ReactionHistory", USER).single()
        assertEquals(listOf(call, field, reaction, "0"), listOf(posted["RecordID"], posted["FieldID"], posted["FieldReactionID"], posted["IsDeleted"]))
        assertEquals("0", history().single()["IsLocal"])
    }

    @Test
    fun aLabelBeforeOrAboveTheCountLeavesTheWholeCountBold() {
        val label = AppCompatTextView(app)
        // Alignment 0 joins label and count with a space, while 3 puts the count on its own line.
        for ((alignment, shown) in listOf("0" to "Comments 12", "3" to "Comments\n12")) {
            TKViewHelper().setAlignmentAndBold("Comments", "12", label, alignment)
            val text = label.text as Spanned
            // In both layouts there is exactly one StyleSpan, and it must cover exactly the count
            // 12.
            val bold = text.getSpans(0, text.length, StyleSpan::class.java).single()
            assertEquals(shown to "12", text.toString() to text.substring(text.getSpanStart(bold), text.getSpanEnd(bold)))
        }
    }

    @Test
    fun commentCellOpensTheRecordsWall() {
        val main = launchMain()
        val comment = cell(main, "Comments")
        comment.performClick()
        // The predicate is always false, so this only lets the screen change run for 200 ms.
        waitFor(200) { false }
        val wall = screen(main) as TKIMWallFragment
        // The wall gets the record id and LogCalls as both its own module and the module it came
        // from.
        val args = wall.requireArguments()
        assertEquals(call, args.getString("business_ID"))
        assertEquals("LogCalls", args.getString("InternalName"))
        assertEquals("LogCalls", (args.getSerializable("pass_Module") as Module).internalName)
        assertEquals("LogCalls", (args.getSerializable("from_Module") as Module).internalName)
        assertEquals("Printer offline on second floor",
            wall.requireView().findViewById<TextView>(R.id.im_wall_record_TXT).text.toString())
    }
}
