/*
 * Pairs a contact type with its value and compares, hashes and prints instances by both fields.
 */
package app.parking.detail

class ContactInfo(val type:String,
                  val value:String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact class check means an instance of a subclass never equals a ContactInfo.
        if (javaClass != other?.javaClass) return false

        other as ContactInfo

        if (type != other.type) return false
        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + value.hashCode()
        return result
    }

    override fun toString(): String {
        return "ContactInfo(type=$type, value=$value)"
    }
}
