/*
 * Receives app-to-app messages on the IntentService worker thread. It reads the type name and data
 * extras and logs them. CommunicationFactory then loads the class and parses the data as JSON
 * through JsonConverter, and execute runs on the result. An unknown type or unparsable JSON ends
 * in a null message, which is dropped.
 */
package com.fenvolia.autoapps.communiationservice;

import android.app.IntentService;
import android.content.Intent;

import com.google.gson.JsonSyntaxException;
import com.fenvolia.autoapps.AutoAppsUtil;
import com.fenvolia.common.CommonApplication;
import com.fenvolia.common.JsonConverter;
import com.fenvolia.log.ActivityLogTabs;

public class ServiceCommunicate extends IntentService {

    public ServiceCommunicate() {
        super("ServiceCommunicate");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent!=null){
            String data = intent.getStringExtra(AutoAppsUtil.EXTRA_DATA);
            String dataType = intent.getStringExtra(AutoAppsUtil.EXTRA_DATA_TYPE);
            ActivityLogTabs.log("Received communication :" + dataType + ":" + data, "App-App Communication");

            AppCommunication communication = CommunicationFactory.create(dataType, data, new CommunicationResolver() {
                @Override
                public AppCommunication resolve(String data, Class<? extends AppCommunication> clazz) {
                    try {
                        // Fills an instance of the loaded class from the JSON text; a syntax error
                        // is logged and yields null.
                        return JsonConverter.getInstance().fromJson(data, clazz);
                    } catch (JsonSyntaxException e) {
                        ActivityLogTabs.logError(CommonApplication.getInstance(), "Error processing communication: " + data, "Communication");
                    }
                    return null;
                }
            });

            // Covers an unknown type name and bad JSON alike.
            if(communication==null) return;
            communication.execute();
        }
    }
}
