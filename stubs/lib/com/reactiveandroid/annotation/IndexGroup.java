// Stand-in for the ReActiveAndroid ORM (com.reactiveandroid), which no reachable registry serves. Only what the app
// uses is kept; the small working engine behind it is in com.reactiveandroid.internal.
package com.reactiveandroid.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

// One index of a table: the columns whose @Index lists groupNumber, in field order.
@Target({})
@Retention(RetentionPolicy.RUNTIME)
public @interface IndexGroup {
    int groupNumber();

    String name();
}
