package com.selrezo.app;

/**
 * Gathers the interfaces implemented at this injection scope.
 */
public abstract class BaseFragmentHost implements Ae.b_2,
        Fe.a_2.a_3,
        Fe.b_2.d_2,
        Ie.a_2 {
}
