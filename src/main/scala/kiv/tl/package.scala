package kiv

package object tl {
  /** What a rule's test hands to its application: the deferred match that the result is built from. */
  type LTLMT = () => Map[String, Any]
}
