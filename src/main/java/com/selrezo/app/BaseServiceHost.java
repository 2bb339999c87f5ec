package com.selrezo.app;

/**
 * Gathers the interfaces implemented at service scope.
 */
public abstract class BaseServiceHost implements Ae.d_2, Ee.d_2.b_2, Ie.a_2 {
}
