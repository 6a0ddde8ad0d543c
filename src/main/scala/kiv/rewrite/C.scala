package kiv.rewrite

/** A value of rewrite code. */
abstract class C[+T] {
  def eval(): T
}
