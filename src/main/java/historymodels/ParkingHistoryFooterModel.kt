package historymodels

/**
 * The row closing the history list.
 */
class ParkingHistoryFooterModel(id: Int) : ParkingHistoryBaseModel(id)
