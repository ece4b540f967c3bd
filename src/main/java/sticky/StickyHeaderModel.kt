package sticky

import listmodel.ListModel

/**
 * A row that opens a section of a [StickyHeaderAdapter].
 */
interface StickyHeaderModel : ListModel
