/*
 * Declares no members, so implementing it only tags a type.
 */
package com.torbenix.littlechess.resources.deserializers;

public interface ListedInWordList
{}
