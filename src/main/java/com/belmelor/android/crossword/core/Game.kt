/*
 * Runs play on one crossword level. It tracks the selected cell and its word, turns taps, typed
 * characters and hints into cell letters and lock states, and reports selection, solved words and
 * game over to the optional listener. The behaviour flags read settings again on every access, so
 * a changed setting applies from the next call. The init block picks a starting cell and the
 * public methods then move the selection, with onKey and hint running checkSolved and then
 * checkGameOver after each letter change. startTime and stopTime add elapsed whole seconds to the
 * level.
 */
package com.belmelor.android.crossword.core

import logging.Logger
import app.zenvadex.SoundPlayer

class Game(private val level: Level, private val settings: GameSettings,
		private val listener: GameListener?, private val soundPlayer: SoundPlayer?) {

	/**
	 * Each flag below is a getter over settings, so no value is cached in the game.
	 */
	private val jumpToFirstEmptyCellInEnd: Boolean
		get() = settings.isJumpToFirstEmptyInWordEnd

	private val skipFilled: Boolean
		get() = settings.isSkipFilledSquaresOnKeyEnter

	private val lockSolvedWords: Boolean
		get() = settings.isLockSolvedWords

	private val clearUnsolved: Boolean
		get() = settings.isClearBadWord

	private val jumpToNextWord: Boolean
		get() = settings.isJumpToNextWordAtTheEnd

	/**
	 * Holds the negation of the setting and is only passed to Word.firstUnlockedCell.
	 */
	private val selectFirstCellOnWordSelect: Boolean
		get() = !settings.isSelectFirstEmptyCellOnWordSelection

	/**
	 * Only a non-null assignment notifies the listener. The setter leaves CellState alone, so
	 * callers set Highlighted and Selected themselves.
	 */
	var selected: Cell? = null
		set(value) {
			field = value
			if (value != null) {
				listener?.cellSelected(value)
			}
		}

	/**
	 * Takes the first unlocked cell of the first unsolved across word. The break ends the across
	 * search even if that word has no unlocked cell, and then the down list is searched the same
	 * way.
	 */
	init {
			for (w in level.wordsCross) {
				if (!w.isSolved) {
					selected = w.cells.firstOrNull { !it.locked }
					break
				}
			}

			if (selected == null) {
				for (w in level.wordsDown) {
					if (!w.isSolved) {
						selected = w.cells.firstOrNull { !it.locked }
						break
					}
				}
			}

			// The word is highlighted first so that the chosen cell can then be marked Selected on
			// top of it.
			if (selected != null) {
				makeSelected(selected!!.word)
				selected!!.state = CellState.Selected
			}

			refreshGrid()

			if (checkGameOver()) {
				level.isSolved = true
			}
	}

	/**
	 * With locking on, the result rests on each word's isSolved flag. Otherwise every word's
	 * letters must be correct, and only then are the correct words locked.
	 */
	private fun checkGameOver(): Boolean {

		val gameOver = if (lockSolvedWords) {
			level.wordsCross.all { it.isSolved } && level.wordsDown.all { it.isSolved }
		} else {
			if (level.wordsCross.all { it.isValueCorrect } && level.wordsDown.all { it.isValueCorrect }) {
				level.makeCorrectWordsLocked()
				true
			}else {
				false
			}
		}

		if (gameOver) {
			level.isSolved = true
		}

		return gameOver
	}


	/**
	 * Without locking, a correct word counts as solved only once all of its cells are locked, for
	 * example after hints. A solved word plays the start sound and reports isAuto to the listener.
	 */
	private fun checkSolved(w: Word, isAuto: Boolean = false): Boolean {
		if (w.isValueCorrect) {
			if (!lockSolvedWords) {
				if (!w.cells.all { it.locked }) {
					return false
				}
			}
			w.makeSolved()
			soundPlayer?.playStart()
			listener?.wordSolved(w, isAuto)
			return true
		}
		return false
	}

	/**
	 * Checks the word of the selected cell and returns false when nothing is selected.
	 */
	private fun checkSolved(isAuto: Boolean = false): Boolean {
		selected?.word?.let {
			return checkSolved(it, isAuto)
		}
		return false
	}

	/**
	 * Checks the crossing second word of the cell, which is selected by default. Returns false
	 * when there is no crossing word.
	 */
	private fun checkAnotherSolved(cell: Cell? = selected, isAuto: Boolean = false): Boolean {
        cell?.secondWord?.let {
        	return checkSolved(it, isAuto)
        }
		return false
	}

	/**
	 * Solved words and locked cells keep their state, and the other cells become Highlighted.
	 * Every cell still gets setCurrent(word).
	 */
	private fun makeSelected(word: Word) {
		word.selected = true
		word.cells.forEach {
			if (!word.isSolved && !it.locked) {
				it.state = CellState.Highlighted
			}
            it.setCurrent(word)
		}
		listener?.wordSelected(word)
	}

	/**
	 * Resets every cell to Normal. Unlocked letters are wiped only when the word is unsolved and
	 * both clearUnsolved and lockSolvedWords are on.
	 */
	private fun makeUnselected(word: Word) {
		word.selected = false
		word.cells.forEach {
			it.state = CellState.Normal
			if (!it.locked && !word.isSolved && clearUnsolved && lockSolvedWords) {
				it.letter = null
			}
		}
	}

	/**
	 * Example: from is [A, B, C], word is B and C is solved. The result is the first unsolved word
	 * in to, then the first unsolved in from, which can be A or B itself. Returns null if word is
	 * not in from.
	 */
	private fun findNextUnsolved(word: Word, from: List<Word>, to: List<Word>) : Word? {
		// дошли до конца текущего листа, ищем в другом
		val index = from.indexOf(word)
		if (index == -1) {
			return null
		}

		var next = from.withIndex().firstOrNull{ it.index > index && !it.value.isSolved }?.value // следующее вопрос в этом же блоке
		if (next == null) {
			next = to.firstOrNull{ !it.isSolved } // первый в другом блоке
		}

		if (next == null) {
			next = from.firstOrNull { !it.isSolved } // опять ищем  в первом блоке
		}

		return next
	}

	/**
	 * Finds the word by identity, unlike findNextUnsolved, which uses indexOf and so equals.
	 */
	private fun findPrevUnsolved(word: Word, from: List<Word>, to: List<Word>) : Word? {
		val index = from.indexOfFirst { it === word }
		if (index == -1) {
			return null
		}

		var prev = from.subList(0, index).lastOrNull{ !it.isSolved } // предыдущий вопрос в этом же блоке
		if (prev == null) {
			prev = to.lastOrNull{ !it.isSolved } // последний в другом блоке
		}

		if (prev == null) {
			prev = from.lastOrNull { !it.isSolved } // опять ищем  в первом блоке
		}

		return prev
	}

	/**
	 * A second tap on the same cell toggles to its crossing word. Nothing changes if there is
	 * none.
	 */
	private fun swapWords(cell: Cell) {
		val second = cell.secondWord
		if (second != null) {
			makeUnselected(cell.word)
			makeSelected(second)
		}
	}

	fun onClick(cell: Cell) {

		if (selected == null) {
			selected = cell
			makeSelected(cell.word)
		}else if(selected == cell) {
			swapWords(cell)
		}else {
			// Moving to a new word unselects the old one first, so its highlight and any letter
			// clearing happen before the new word is highlighted.
			if (selected!!.word != cell.word) {
				val second = cell.secondWord
					// When the tapped cell's word is already solved, its current word switches to
					// the unsolved crossing word before highlighting.
					if (second != null && cell.word.isSolved && !second.isSolved) {
						cell.setCurrent(second)
					}
					makeUnselected(selected!!.word)
					makeSelected(cell.word)
			} else {
				if (!selected!!.locked) {
					selected?.state = CellState.Highlighted
				}
			}
			selected = cell
			// A tapped locked cell hands the selection to an unlocked cell of its word, if one
			// exists.
			if (cell.locked) {
				val newCell = cell.word.firstUnlockedCell(selectFirstCellOnWordSelect)
				newCell?.let { selected = it }
			}
		}

		selected?.let{
			if (!it.locked)
				it.state = CellState.Selected
			soundPlayer?.playWin()
		}
	}

	/**
	 * ' ' acts as delete and '_' clears the word. Any other character is written into the selected
	 * unlocked cell and the cursor advances.
	 */
	fun onKey(c: Char) {
		val cell = selected ?: return

		if (cell.locked) {
			return
		}

		val oldChar = cell.letter
		val word = cell.word
		cell.letter = c
		// Runs before checkSolved so that the crossing word's result is known for the sound choice
		// at the end.
		val anotherSolved = checkAnotherSolved()
		if (checkSolved()) {
			if (checkGameOver()) {
				listener?.gameOver(level)
			} else {
				selectNext(false)
			}
		} else if (cell.word.isValueCorrect && checkGameOver()) {
			listener?.gameOver(level)
		} else {
			val cells = word.cells
			var index = cells.indexOf(cell)
			var newCell: Cell? = null

			if (index != -1) {
				if (c == ' ') {
					// Space on an already empty cell steps back to the previous unlocked cell and
					// blanks it. Space on a filled cell only blanks that cell.
					if (oldChar == null || oldChar == ' ') { // удаление только пустой клетки, т.е. смещение на одну клетку назад

						if (index > 0) {
							newCell = cells.take(index)
									.lastOrNull { !it.locked }
									?.also { it.letter = ' ' }
						}
					}
				} else if (c == '_') { // стереть слово
					cells.filter { !it.locked }.forEach { it.letter = ' ' }
					newCell = cells.firstOrNull { !it.locked }
				} else {
					val prevCell = cells.getOrNull(index - 1)
					// Example: the previous cell is locked with answer 'a', the current answer is
					// 'b' and 'A' is typed. The letter is taken to belong to the locked cell, so
					// the cursor stays on the current cell.
					val correct = index > 0 && prevCell!!.locked &&
							prevCell.answer.lowercaseChar() == c.lowercaseChar() &&
							prevCell.answer.lowercaseChar() != cell.answer.lowercaseChar()
					// откидываем локнутые вопросы
					if (!correct) {
						newCell = cells.withIndex().firstOrNull {
							it.index > index && !it.value.locked && !(skipFilled && !it.value.isEmpty)
						}?.value
					} else {
						// буква относится к предыдущей закрытой клетке, остаёмся на текущей
						newCell = cell
					}

					// если нет вопросов после текущего, ищем вопрос за текущим

					if (newCell == null && jumpToFirstEmptyCellInEnd) {
						newCell = cells.firstOrNull { it.isEmpty }
					}


					if (newCell == null && jumpToNextWord) {
						selectNext()
						return
					}

					if (newCell == null && skipFilled) {
						newCell = cells.withIndex().firstOrNull { it.index > index && !it.value.locked }?.value
					}

					if (anotherSolved && newCell == null) {
						newCell = cells.firstOrNull { !it.locked }
					}
				}

				newCell?.let {
					selected?.state = CellState.Highlighted
					it.state = CellState.Selected

					selected = it
				}

				// No sound plays when the crossing word was just solved, since wordSolved already
				// played one.
				if (settings.isCustomKeyboard && !anotherSolved) {
					soundPlayer?.playWin()
				}
			}
		}
	}

	/**
	 * When ask is true, one letter is revealed and locked. When it is false, the whole word is
	 * revealed. Returns true only when a hint was applied and level.onHint(coins) was called.
	 */
	fun hint(ask: Boolean, coins: Int) : Boolean {
		val cell = selected ?: return false
		if (ask) {
			val word = cell.word

			if (!cell.locked) {
				if (!word.cells.all { it.locked }) {
					// If the selected cell already holds its correct letter, the hint goes to the
					// next wrong or empty unlocked cell after it, then the first such cell, then
					// any unlocked cell.
					var newCell = if (cell.letter != null && cell.answer.equals(cell.letter!!, true)) {
						val index = word.cells.indexOfFirst { it === cell }
						word.cells.withIndex().firstOrNull {
							it.index > index && !it.value.locked
									&& (it.value.letter?.equals(it.value.answer, true)?.not() ?: true)
						}?.value
							?: word.cells.firstOrNull { !it.locked &&
									(it.letter?.equals(it.answer, true)?.not() ?: true) }
							?: word.cells.firstOrNull { !it.locked }
					} else {
					    cell
					}

					if (newCell != null) {
						newCell.letter = newCell.answer
						newCell.locked = true

						val anotherSolved = checkAnotherSolved(newCell, true)
						if (checkSolved(true)) {
							if (checkGameOver()) {
								listener?.gameOver(level)
							} else {
								selectNext(false)
							}
						} else {

                            if (newCell.word.isValueCorrect && checkGameOver()) {
                                listener?.gameOver(level)
                            } else {

                                // The index is looked up in the selected word, while the search
                                // runs over newCell.word's cells.
                                val index = word.cells.indexOfFirst { it === newCell }
                                val cells = newCell.word.cells
                                var tmpCell = cells.withIndex().firstOrNull {
                                    it.index > index && !it.value.locked &&
                                            !(skipFilled && !it.value.isEmpty)
                                }?.value
                                if (tmpCell == null) {
                                    tmpCell = newCell.word.cells.firstOrNull { !it.locked }
                                }

                                // The old cell keeps its state if the hint just locked it.
                                selected?.takeIf { !it.locked }?.state = CellState.Highlighted
                                tmpCell?.state = CellState.Selected
                                selected = tmpCell

                                if (!anotherSolved) {
                                    soundPlayer?.playTap()
                                }
                            }
                        }
						level.onHint(coins)
						return true
					}
					return false
				}
			}
			return false
		} else {
			// Every cell is locked and filled from the answer by position. Crossing words that are
			// still unsolved are checked with isAuto set.
			if (!cell.word.isSolved) {
				val answer = cell.word.answer.toList()
				val cells = cell.word.cells
				cells.withIndex().forEach {
					it.value.locked = true
					it.value.letter = answer[it.index]
					if (it.value.secondWord?.isSolved == false) {
						checkAnotherSolved(it.value, true)
					}
				}
				checkSolved(true)
				if (checkGameOver()) {
					listener?.gameOver(level)
				} else {
					selectNext(false)
				}

				level.onHint(coins)
				return true
			}
			return false
		}
	}

	/**
	 * Wraps past the end to find the next unlocked cell. Example: size 3, current index 1, cell 2
	 * locked, so start goes 2, 3, then 0. If every cell is locked, nothing changes.
	 */
	fun moveCurrentTutorCellForward() {
		val current = selected ?: return
		val cells = current.word.cells
		val cellIndex = cells.indexOf(current)

		var start = cellIndex + 1
		for (i in 0..cells.size) {
			if (start == cells.size) {
				start = 0
			}
			if(!cells[start].locked) {
				break
			}
			start ++
		}
		if (start < cells.size) {
			val newCell = cells[start]
			if (!newCell.locked) {
				cells[cellIndex].state = CellState.Highlighted
				selected = newCell
				cells[start].state = CellState.Selected
			}
		}
	}

	/**
	 * Locks words whose letters are correct, and does so only when solved words are locked.
	 */
	fun refreshGrid() {
		if (lockSolvedWords) {
			level.makeCorrectWordsLocked()
		}
	}

	/**
	 * Picks the across or down list by isX and matches the word by id. An out-of-range cellId
	 * keeps the cell chosen by selectWord.
	 */
	fun restoreSelectedWord(wordId: Int, cellId: Int, isX: Boolean) {
		Logger.log("restore $wordId $cellId $isX")
		val word = if (isX) {
			level.wordsCross
		} else {
			level.wordsDown
		}.firstOrNull { it.id == wordId }

		word?.let {
			selectWord(it)

			if (cellId >= 0 && cellId < it.cells.size) {
				val newCell = it.cells[cellId]
				if (selected != newCell) {
					selected?.state = CellState.Highlighted
					newCell.state = CellState.Selected
					selected = newCell
				}
			}
		}

	}

	/**
	 * Searches the across list first and then the down list. This order matters only when the
	 * current word is missing from the across list.
	 */
	fun selectNext(sound: Boolean = true) {
		selected?.word?.let{ curWord ->
			// пытаемся перейти на другой вопрос того же листа
			var newWord = findNextUnsolved(curWord, level.wordsCross, level.wordsDown)

			if (newWord == null) {
				newWord = findNextUnsolved(curWord, level.wordsDown, level.wordsCross)
			}

			newWord?.let {
				makeUnselected(curWord)
				selected = it.firstUnlockedCell(selectFirstCellOnWordSelect)
				makeSelected(it)
				selected?.state = CellState.Selected
				if (sound) {
					soundPlayer?.playWin()
				}
			}
		}
	}

	/**
	 * Mirrors selectNext going backwards, and it always plays a sound.
	 */
	fun selectPrev() {
		selected?.word?.let{ curWord ->
			// пытаемся перейти на другой вопрос того же листа
			var newWord = findPrevUnsolved(curWord, level.wordsCross, level.wordsDown)

			if (newWord == null) {
				newWord = findPrevUnsolved(curWord, level.wordsDown, level.wordsCross)
			}

			newWord?.let {
				makeUnselected(curWord)
				selected = it.firstUnlockedCell(selectFirstCellOnWordSelect)
				makeSelected(it)
				selected?.state = CellState.Selected
				soundPlayer?.playWin()
			}
		}
	}

	/**
	 * Works even with no current selection, for example when restoring a saved word.
	 */
	fun selectWord(word: Word) {
		selected?.word?.let{ curWord ->
			makeUnselected(curWord)
		}

		selected = word.firstUnlockedCell(selectFirstCellOnWordSelect)
		makeSelected(word)
		selected?.state = CellState.Selected
	}

	/**
	 * Start time in epoch seconds, where 0 means no timing is running.
	 */
	private var _time = 0

	fun startTime() {
		_time = (System.currentTimeMillis() / 1000).toInt()
		print("startTime $_time")
	}

	/**
	 * A call without an earlier startTime adds nothing, and each call resets the start mark.
	 */
	fun stopTime() {
		if (_time > 0) {
			val seconds = (System.currentTimeMillis() / 1000).toInt() - _time
			level.seconds = level.seconds + seconds
			print("stopTime ($seconds) --- ($_time)")
			_time = 0
		}
	}
}
