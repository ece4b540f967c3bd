package listmodel

/**
 * One row of a sectioned list: a section header or an item under it.
 */
interface ListModel
