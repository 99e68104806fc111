/*
 * Kinds of role report; TYRSDK sends the constant's name as text, for example JOIN_SERVER.
 */
package com.tygrm.sdk.constan;

public enum UserUploadType {
    JOIN_SERVER
}
