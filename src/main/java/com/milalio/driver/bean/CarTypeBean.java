/*
 * Pairs a car-type identifier with its name, both strings; an instance is either built empty and
 * filled through setters, or filled at once by the two-argument constructor.
 */
package com.milalio.driver.bean;

public class CarTypeBean {
    private String typeId;
    private String cartTypeName;




    public CarTypeBean() {
    }

    public CarTypeBean(String typeId, String cartTypeName) {

        this.typeId = typeId;
        this.cartTypeName = cartTypeName;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getCartTypeName() {
        return cartTypeName;
    }

    public void setCartTypeName(String cartTypeName) {
        this.cartTypeName = cartTypeName;
    }
}
