package kiv.util

object basicfuns {
  /** Thrown where a rule or a function does not apply. */
  object fail extends Exception("does not apply", null, false, false) {
    def apply(): fail.type = this
  }

  /** f1's value, or f2's where f1 fails. */
  def orl[A](f1: () => A, f2: () => A): A = try f1() catch { case _: fail.type => f2() }
}
