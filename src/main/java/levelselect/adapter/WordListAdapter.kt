package levelselect.adapter

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belmelor.android.crossword.core.Word

/**
 * One of the play screen's side lists (across or down): a header row at position 0, then the words
 * with their clues; a solved word shows its answer.
 */
class WordListAdapter(
    private val context: Context,
    val words: MutableList<Word>,
    private val language: String
) : RecyclerView.Adapter<WordListAdapter.Holder>() {

    private var clickListener: View.OnClickListener? = null

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * Rebinds every row so rows already shown get the listener.
     */
    fun setOnWordClickListener(listener: View.OnClickListener) {
        clickListener = listener
        notifyDataSetChanged()
    }

    /**
     * Null for a position outside the list instead of an exception.
     */
    fun getWord(position: Int): Word? = words.getOrNull(position)

    fun markSolved(word: Word) {
        // Matched by equals; a word not in the list is ignored.
        val index = words.indexOf(word)
        if (index != -1) {
            notifyItemChanged(index)
        }
    }

    override fun getItemCount(): Int = words.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(context)
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, context.resources.displayMetrics).toInt()
        text.setPadding(padding, padding, padding, padding)
        text.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val word = words[position]
        // Row 0 is the header: clue text only, never clickable.
        if (position == 0) {
            holder.text.text = word.getClue(language)
            // Cleared because holders are reused; a holder last bound to a word row would keep its
            // listener.
            holder.text.setOnClickListener(null)
        } else {
            val clue = word.getClue(language)
            // A solved word shows its answer on a second line under the clue.
            holder.text.text = if (word.isSolved) "$clue\n${word.answer}" else clue
            holder.text.isSelected = word.isSelected
            holder.text.setOnClickListener(clickListener)
        }
    }
}
