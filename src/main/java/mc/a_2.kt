package mc

/**
 * Declaration container for local functions, lambdas, anonymous functions and local variables, which cannot be introspected.
 */
internal object a_2 : i_2() {
    /**
     * Every lookup here throws y_2, except v, which returns null for any index.
     */
    override fun d(): Class<*> = G()

    override fun t(): Collection<sc.l_2> = G()

    override fun u(name: od.f_2): Collection<sc.u_2> = G()

    override fun v(index: Int): sc.i0_2? = null

    override fun y(name: od.f_2): Collection<sc.i0_2> = G()

    /**
     * Returning Nothing lets one throwing helper satisfy every return type above.
     */
    private fun G(): Nothing =
        throw y_2("Introspecting local functions, lambdas, anonymous functions and local variables is not yet fully supported in Kotlin reflection")
}
