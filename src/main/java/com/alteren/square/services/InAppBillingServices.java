/*
 * Declares no methods; it acts as the type for in-app billing services.
 */
package com.alteren.square.services;

public interface InAppBillingServices {

}
