/*
 * Declares an empty Comment type with no fields or behaviour.
 */
package com.pelviren.montu.entity;

public class Comment {
}
