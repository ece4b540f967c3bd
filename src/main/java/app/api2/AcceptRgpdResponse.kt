package app.api2

/**
 * A response that carries only the error fields.
 */
class AcceptRgpdResponse : BaseResponse()
