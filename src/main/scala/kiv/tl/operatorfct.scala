package kiv.tl

import kiv.util.basicfuns.orl

/** Rules made from rules. */
object operatorfct {
  def r_make[A, B](name: String, func: Tlstate[A] => List[(String, () => Tlstate[B])], hash: Hashval) = Tlrule(hash, name, func)

  def r_set_name[A, B](name: String, r: Tlrule[A, B]) = r.copy(r_name = name)

  /** The first rule's options, or the second's where the first fails. */
  def r_or2[A, B](r1: Tlrule[A, B], r2: Tlrule[A, B]) =
    Tlrule[A, B](r1.r_hash, r1.r_name, st => orl(() => r1.r_func(st), () => r2.r_func(st)))

  def rfun_or2[A](f1: Tlstate[A] => Tlstate[A], f2: Tlstate[A] => Tlstate[A]) =
    (st: Tlstate[A]) => orl(() => f1(st), () => f2(st))

  /** f's result, or the state unchanged where f fails. */
  def rfun_opt[A](f: Tlstate[A] => Tlstate[A]) = (st: Tlstate[A]) => orl(() => f(st), () => st)

  /** A rule filed under a hash and a name. */
  def r_to_nhr[A, B](hash: Hashval, name: String, r: Tlrule[A, B]) = (hash, name, r)
}
