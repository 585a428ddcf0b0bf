/*
 * Abstract base with no members that types the payloads passed to each action's putData.
 */
package com.fenvolia.autoapps;

abstract public class AutoAppsData {

}
