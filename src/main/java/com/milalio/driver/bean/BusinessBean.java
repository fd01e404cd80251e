/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.milalio.driver.bean;

public class BusinessBean {
}
