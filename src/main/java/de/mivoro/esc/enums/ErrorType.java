/*
 * Lists failure kinds; NONE stands for success in event checks.
 */
package de.mivoro.esc.enums;

public enum ErrorType {
    NO_INTERNET_CONNECTION,
    HTTP_REQUEST,
    JSON_PARSER,
    DATABASE_ACTION,
    TWITTER_API_ERROR,
    TWITTER_NOT_AUTHORIZED,
    NO_LIVESHOW_RUNNING,
    NONE
}
