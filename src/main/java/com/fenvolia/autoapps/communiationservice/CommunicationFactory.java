/*
 * Builds a message by turning a type name into a class and letting the resolver create the
 * instance.
 */
package com.fenvolia.autoapps.communiationservice;

public class CommunicationFactory {
    public static AppCommunication create(String dataType, String data, CommunicationResolver resolver) {
        try {
            // For example, type Foo maps to com.fenvolia.autoapps.communication.Foo; a name with
            // no such class is logged and returns null.
            Class<? extends AppCommunication> communicationClass = (Class<? extends AppCommunication>) Class.forName("com.fenvolia.autoapps.communication." + dataType);
            return resolver.resolve(data, communicationClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
