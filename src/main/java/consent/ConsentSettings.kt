package consent

/**
 * The user's consent for one category of data collection, built with builder().
 */
class ConsentSettings(val category: ConsentCategory, val enabled: Boolean) {

    class Builder {
        private var category = ConsentCategory.USER_BEHAVIOR
        private var enabled = false

        fun category(category: ConsentCategory) = apply { this.category = category }

        fun enabled(enabled: Boolean) = apply { this.enabled = enabled }

        fun build() = ConsentSettings(category, enabled)
    }

    companion object {
        fun builder() = Builder()
    }
}
