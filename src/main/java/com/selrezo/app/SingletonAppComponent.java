package com.selrezo.app;

import javax.inject.Singleton;

/**
 * Gathers the interfaces implemented at application scope.
 */
@Singleton
public abstract class SingletonAppComponent implements AppControllerListener, Be.a_2.a_3, Fe.b_2.b_3, Ie.a_2 {
}
