package com.soltera.protocol.json;

/**
 * Command 3 (server to app): the login succeeded. No field of it is read.
 */
public class AppCmdJson03 {
}
