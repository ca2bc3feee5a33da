/*
 * Holds one slide's title and image string; apromo is a public field the constructor leaves null.
 */
package com.seltenix.ballerina.frames.model;

public class Slides
{
    // the title of each slide
    public String slideName;
 
    // the image of each slide
    public String slideImage;

    public String apromo;
    public Slides(String slideName, String slideImage){
        super();
 
        this.slideName=slideName;
        this.slideImage=slideImage;

    }
}
