/*
 * A mutable global: how many list entries one choice-window page shows.
 */
package kiv.util

object globaloptions {
  var max_items_per_window = 10
}
