/*
 * Pairs a category title with its getCategory index; AllChannels fills both fields.
 */
package com.dalrador.guiatvpt.objects;

public class Category {

    public String categoria;
    public int ordem;

    public Category() {}

    public Category(int ordem,String categoria)
    {
        this.categoria = categoria;
        this.ordem = ordem;
    }



}
