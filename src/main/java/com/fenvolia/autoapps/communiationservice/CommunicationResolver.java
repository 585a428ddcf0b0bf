/*
 * Callback that turns a data string into an instance of the given message class.
 */
package com.fenvolia.autoapps.communiationservice;

public interface CommunicationResolver {
    AppCommunication resolve(String data, Class<? extends AppCommunication> clazz);
}
