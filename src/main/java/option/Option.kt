package option

/** An option, such as BooleanOption. */
interface Option
