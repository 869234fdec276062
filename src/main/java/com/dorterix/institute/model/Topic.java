/*
 * Plain data holder for a topic that carries only a name.
 */
package com.dorterix.institute.model;

public final class Topic {
    public String name ;

}
