/*
 * Plain data holder for one section and the chapters it contains.
 */
package com.dorterix.institute.model;

import java.util.List;

public final class Section {
    public String code;
    public int order;
    public String key;
    public String summary;
    public String title;
    public List<Chapter> chapters;
}
