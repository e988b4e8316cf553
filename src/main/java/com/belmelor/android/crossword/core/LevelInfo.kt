/*
 * Holds the summary of one level as shown in a level list. Name, category, file, progress counts
 * and image url are fixed once through Builder, while stars, the cloud-solved, unlocked and prize
 * flags, and the following level stay mutable. Builder gathers fields through chained setters, and
 * build passes them to the private constructor.
 */
package com.belmelor.android.crossword.core

class LevelInfo {
    val name: String?
    val category: String?
    val file: String
    val percentage: Int
	var stars: Int = 0
    val solvedWords: Int
    val totalWords: Int
    val url: String?
	var solvedInCloud = false
    var unlocked: Boolean = false
    var hasPrize: Boolean = false
    var nextLevel: LevelInfo? = null

    /**
     * Only Builder and copy call this, so stars and the flags start at their defaults.
     */
    private constructor(
        name: String?,
        category: String?,
        file: String,
        percentage: Int,
        totalWords: Int,
        solvedWords: Int,
        url: String?
    ) {
        this.name = name
        this.file = file
        this.category = category
        this.percentage = percentage
        this.totalWords = totalWords
        this.solvedWords = solvedWords
        this.url = url
    }

    /**
     * A level counts as solved when marked solved in the cloud or when its percentage is exactly
     * 100.
     */
    val isSolved: Boolean
        get() = solvedInCloud || percentage == 100

    /**
     * stars and nextLevel are not copied, so the copy starts with 0 stars and no next level.
     */
    fun copy(): LevelInfo {
        val copy = LevelInfo(name, category, file, percentage, totalWords, solvedWords, url)
        copy.solvedInCloud = solvedInCloud
        copy.unlocked = unlocked
        copy.hasPrize = hasPrize
        return copy
    }

    override fun toString(): String {
        return file
    }

    class Builder {
        var name: String? = null
            private set
        private var category: String? = null
        var file: String? = null
            private set
        var percentage: Int = 0
            private set
        var totalWords: Int = 0
            private set
        var solvedWords: Int = 0
            private set
        private var imageUrl: String? = null

        fun setName(name: String?): Builder {
            this.name = name
            return this
        }

        fun setCategory(category: String?): Builder {
            this.category = category
            return this
        }

        fun setFile(file: String?): Builder {
            this.file = file
            return this
        }

        fun setPercentage(percentage: Int): Builder {
            this.percentage = percentage
            return this
        }

        fun setTotalWords(totalWords: Int): Builder {
            this.totalWords = totalWords
            return this
        }

        fun setSolvedWords(solvedWords: Int): Builder {
            this.solvedWords = solvedWords
            return this
        }

        /**
         * Returns Unit, unlike the other setters, so it cannot sit inside a call chain.
         */
        fun setImageUrl(url: String?) {
            this.imageUrl = url
        }

        /**
         * file must be set before build; a null file throws NullPointerException from the !!
         * check.
         */
        fun build(): LevelInfo {
            return LevelInfo(
                this.name,
                this.category,
                this.file!!,
                this.percentage,
                this.totalWords,
                this.solvedWords,
                this.imageUrl
            )
        }
    }
}
