// Stand-in for Mapbox's style Expression: an expression tree written out as style-spec JSON (not evaluated).
package com.mapbox.maps.extension.style.expressions.generated

class Expression private constructor(private val operator: String?, private val arguments: List<Any>) {
    fun toJson(): String =
        if (operator == null) arguments.single().toString()
        else (listOf("\"$operator\"") + arguments.map { (it as Expression).toJson() }).joinToString(",", "[", "]")

    open class ExpressionBuilder(private val operator: String) {
        protected val arguments = ArrayList<Expression>()

        fun literal(value: Double) {
            arguments.add(Expression(null, listOf(value)))
        }

        fun zoom() {
            arguments.add(Expression("zoom", emptyList()))
        }

        fun build() = Expression(operator, arguments)
    }

    class InterpolatorBuilder(operator: String) : ExpressionBuilder(operator) {
        fun linear() {
            arguments.add(Expression("linear", emptyList()))
        }

        /** A stop's input and output, given as two expressions in [block]. */
        fun stop(block: ExpressionBuilder.() -> Unit) {
            val stop = ExpressionBuilder("stop").apply(block).build()
            arguments.addAll(stop.arguments.map { it as Expression })
        }
    }
}
