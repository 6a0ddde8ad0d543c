package kiv.basic

class KIVError(message: String) extends Exception(message)

/** An error that knows where it happened: its lines say so. */
trait WithErrorPos {
  def errorstringlist: List[String]
}

case class Typeerror(errors: List[String]) extends KIVError(errors.mkString(": "))
