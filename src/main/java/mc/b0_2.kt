/*
 * Turns each kind of callable reference into a reflection object built from its owner, name and
 * signature, adding the bound receiver for the kinds that carry one. The owner is resolved by j:
 * an owner that is an i_2 is used as is, and any other owner is replaced by the a_2 container,
 * whose lookups throw except v, which returns null. h renders a function to a string from its
 * descriptor when one can be found, and i delegates to h.
 */
package mc

/**
 * Creates reflection objects for callable references and renders lambdas to strings.
 */
public open class b0_2 : kotlin.jvm.internal.e0_2() {
    override fun b(jClass: Class<*>): jc.c_2<*> = f_2.a(jClass)

    override fun c(jClass: Class<*>, name: String): jc.e_2 = o_2(jClass, name)

    override fun g(reference: kotlin.jvm.internal.w_2): jc.k_2<*, *, *> =
        s_2<Any?, Any?, Any?>(j(reference), reference.name, reference.signature)

    override fun e(reference: kotlin.jvm.internal.s_2): jc.i_2<*, *> =
        q_2<Any?, Any?>(j(reference), reference.name, reference.signature, reference.getBoundReceiver())

    override fun f(reference: kotlin.jvm.internal.u_2): jc.j_2<*, *> =
        r_2<Any?, Any?>(j(reference), reference.name, reference.signature, reference.getBoundReceiver())

    override fun a(reference: kotlin.jvm.internal.j_2): jc.f_2<*> =
        j_2(j(reference), reference.name, reference.signature, reference.getBoundReceiver())

    override fun d(reference: kotlin.jvm.internal.n_2): jc.g_2<*> =
        m_2<Any?>(j(reference), reference.name, reference.signature, reference.getBoundReceiver())

    override fun i(f: kotlin.jvm.internal.m_2<*>): String = h(f)

    override fun h(f: kotlin.jvm.internal.i_2<*>): String {
        val fImpl = lc.c_2.a(f)
        // There are two fallbacks: when fImpl is null, or when no descriptor is found for it,
        // super.h(f) produces the string.
        return if (fImpl != null) {
            val functionDescriptor = i0_2.a(fImpl)
            if (functionDescriptor != null) {
                d0_2.b_5.e(functionDescriptor.t())
            } else super.h(f)
        } else super.h(f)
    }

    private fun j(reference: kotlin.jvm.internal.c_2): i_2 {
        val owner = reference.owner
        // Owners that are not an i_2 map to a_2, so introspecting through them later fails with
        // a_2's exception.
        return if (owner is i_2) owner
        else a_2
    }
}
