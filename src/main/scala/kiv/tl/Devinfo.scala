package kiv.tl

import kiv.expr.Xov

/** What a proof has used so far: fresh variables avoid it. */
class Devinfo {
  var usedvars: List[Xov] = Nil
}
