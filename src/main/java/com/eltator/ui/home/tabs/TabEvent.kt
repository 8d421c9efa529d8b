/*
 * An event type with no fields or behaviour; only its type carries meaning.
 */
package com.eltator.ui.home.tabs

class TabEvent
