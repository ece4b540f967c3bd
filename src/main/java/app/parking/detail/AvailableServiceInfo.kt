/*
 * Holds one service offered at a location as an id, name and image URL, with hand-written
 * equality, hashing and text form so instances compare by value on all three fields.
 */
package app.parking.detail

class AvailableServiceInfo(val id:Int,
                           val name:String,
                           val imageUrl:String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as AvailableServiceInfo

        if (id != other.id) return false
        if (name != other.name) return false
        if (imageUrl != other.imageUrl) return false

        return true
    }

    override fun hashCode(): Int {
        // The hash starts from id and folds in name then imageUrl with multiplier 31, using the
        // same fields equals compares.
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + imageUrl.hashCode()
        return result
    }

    override fun toString(): String {
        return "AvailableServiceInfo(id=$id, name=$name, imageUrl=$imageUrl)"
    }
}
