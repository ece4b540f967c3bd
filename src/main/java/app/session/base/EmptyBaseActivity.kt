package app.session.base

import d8.c_2

class EmptyBaseActivity : c_2<Any, Any>() {

    /**
     * Empty override, so this activity adds no behaviour of its own.
     */
    override fun f() {}

}
