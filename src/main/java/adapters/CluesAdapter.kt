package adapters

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmelor.android.crossword.core.Word
import styles.ClueStyle

/**
 * The play screen's clue list: header rows (words without an answer that carry only a title) and
 * the words with their clue and the letters entered so far.
 */
class CluesAdapter(
    private val context: Context,
    val items: MutableList<Word>,
    private val language: String,
    private val style: ClueStyle
) : RecyclerView.Adapter<CluesAdapter.Holder>() {

    private var clickListener: View.OnClickListener? = null

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * The listener is attached only in onBindViewHolder, so every row is rebound to give rows
     * already on screen the new listener.
     */
    fun setOnItemClickListener(listener: View.OnClickListener) {
        clickListener = listener
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(context)
        // 8dp converted to pixels for this display, for example 16px at density 2.
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, context.resources.displayMetrics).toInt()
        text.setPadding(padding, padding, padding, padding)
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val word = items[position]
        if (word.answer.isEmpty()) {
            holder.text.text = word.getClue(language)
            style.applyHeader(holder.text)
            // Holders are reused between header and word rows, so a header row must drop the
            // listener a word row left on the view.
            holder.text.setOnClickListener(null)
        } else {
            // The second line shows the letters entered so far; a word with none entered shows an
            // empty second line.
            holder.text.text = word.getClue(language) + "\n" + word.enteredValue
            style.applyWord(holder.text, word)
            holder.text.setOnClickListener(clickListener)
        }
    }
}
