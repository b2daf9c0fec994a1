/*
 * Six user states declared as lowercase constants, so name() gives lowercase text.
 */
package com.scoreloop.client.android.core.model;

enum UserState
{
  anonymous, active, deleted, passive, pending, suspended
}
