package com.lantavo.global.net.entity;

/**
 * A location the app reported to the server.
 */
public class LocationEntity {
}
