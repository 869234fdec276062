/*
 * Chapter entry with its topics, ordered alphabetically by name ignoring case. The four-argument
 * constructor stores its int code argument in order and downloadCode in code. A null name makes
 * compareTo throw.
 */
package com.dorterix.institute.model;

import java.util.List;

public final class Chapter implements Comparable{
    public String name;
    public int order;
    public int level;
    public List<Topic> topics;
    public String code;
    public Chapter(){
    }
    public Chapter(String name, int code,String downloadCode,int level) {
        this.name = name;
        this.order = code;
        this.level=level;
        this.code=downloadCode;
    }
    @Override
    public final int compareTo(Object object) {
        return this.name.compareToIgnoreCase(((Chapter)object).name);
    }
}
