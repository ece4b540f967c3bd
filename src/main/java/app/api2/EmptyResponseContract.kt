/*
 * A concrete BaseResponse subtype that adds no fields, so Gson fills only inherited ones, if any.
 */
package app.api2

class EmptyResponseContract : BaseResponse()
