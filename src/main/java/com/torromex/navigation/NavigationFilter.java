/*
 * Defines a single callback through which an implementer is handed a category id string.
 */
package com.torromex.navigation;

public interface NavigationFilter {

  
    public void getCatagoryId(String catagoryId);

}
