/*
 * Response type that adds no fields of its own to BaseResponse.
 */
package app.api2

class EmptyResponseContract2 : BaseResponse()
