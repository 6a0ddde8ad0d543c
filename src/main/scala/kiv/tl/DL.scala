/*
 * Proof rules for dynamic-logic formulas inside temporal-logic sequents. It defines monotonicity
 * lemmas for box, strong diamond and diamond, and rewrites for sequential composition, if, skip
 * and parallel assignments. Split rules give assigned variables static copies and add extra
 * constraints for those that are also future variables. Each rule starts as a pattern-based
 * primitive (the values ending in 0) and is exposed twice: as a Tlrule returning one lazily
 * applied option, and as a plain state function. Test functions reject a match by throwing
 * basicfuns.fail, and the lists at the end group rules and functions by Hashval.
 */
package kiv.tl

import kiv.expr.{Expr, _}
import kiv.parser.Parse._
import kiv.prog._
import kiv.signature.globalsig
import kiv.tl.strategyfct._
import kiv.util._
import kiv.mvmatch._
import kiv.tl.param._
import kiv.tl.genrule._
import kiv.tl.operatorfct._

object dl {

  // \[\] Monotonie

  val dl_box_lem0 = primsublem("dl box lem", parse_patexpr(""" \A \G ((true -> $Phi1) -> (true -> $Phi2))
              -> (($Env -> [ $alpha ] $Phi1) -> ($Env -> [ $alpha ] $Phi2))"""))

  /**
   * Wraps any rule so it works under a box: prims_downfun moves the state into the lemma's inner
   * goal and returns matching info mt. The rule runs on that inner state, and each option's thunk
   * lifts its result back with prims_upfun, using the original state and the same mt. The lift
   * happens only when an option is forced. An empty option list fails the whole strategy.
   */
  val dl_box_lem = new Strategy (Hashval.hashval_box, (rule : Tlrule[Tlseq,Tlseq]) => {
    r_make("", (state : Tlstate[Tlseq]) => {
      val (downstate, mt) = dl_box_lem0.prims_downfun(state)
      val opts = rule.r_func(downstate)
      if (opts.isEmpty) throw basicfuns.fail
      opts.map((opt : (String, () => Tlstate[Tlseq])) =>
        (opt._1, () => {
          dl_box_lem0.prims_upfun(state, mt, opt._2())}))
    }, Hashval.hashval_box)})

  /**
   * Same down/up wrapping for a single state function; the mt returned by prims_downfun must be
   * the one passed to prims_upfun.
   */
  def dl_box_lem_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) = (state : Tlstate[Tlseq]) => {
    val (downstate, mt) = dl_box_lem0.prims_downfun(state)
    dl_box_lem0.prims_upfun(state, mt, ruf(downstate))}

  val dl_sdia_lem0 = primsublem("dl sdia lem", parse_patexpr(""" \A \G ((true -> $Phi1) -> (true -> $Phi2))
              -> (($Env -> \<| $alpha \|> $Phi1) -> ($Env -> \<| $alpha \|> $Phi2))"""))

  /**
   * Strong-diamond counterpart of dl_box_lem, built on dl_sdia_lem0 and hashed with hashval_sdia.
   */
  val dl_sdia_lem = new Strategy (Hashval.hashval_sdia, (rule : Tlrule[Tlseq,Tlseq]) => {
    r_make("", (state : Tlstate[Tlseq]) => {
      val (downstate, mt) = dl_sdia_lem0.prims_downfun(state)
      val opts = rule.r_func(downstate)
      if (opts.isEmpty) throw basicfuns.fail
      opts.map((opt : (String, () => Tlstate[Tlseq])) =>
        (opt._1, () => {
          dl_sdia_lem0.prims_upfun(state, mt, opt._2())}))
    }, Hashval.hashval_sdia)})

  /**
   * Function form of dl_sdia_lem.
   */
  def dl_sdia_lem_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) = (state : Tlstate[Tlseq]) => {
    val (downstate, mt) = dl_sdia_lem0.prims_downfun(state)
    dl_sdia_lem0.prims_upfun(state, mt, ruf(downstate))}

  val dl_dia_lem0 = primsublem("dl dia lem", parse_patexpr("""   \A \G ((true -> $Phi1) -> (true -> $Phi2))
              -> (($Env -> \< $alpha \> $Phi1) -> ($Env -> \< $alpha \> $Phi2))"""))

  /**
   * Diamond counterpart of dl_box_lem; it is the only lemma strategy registered in the lists
   * below.
   */
  val dl_dia_lem = new Strategy (Hashval.hashval_dia, (rule : Tlrule[Tlseq,Tlseq]) => {
    r_make("", (state : Tlstate[Tlseq]) => {
      val (downstate, mt) = dl_dia_lem0.prims_downfun(state)
      val opts = rule.r_func(downstate)
      if (opts.isEmpty) throw basicfuns.fail
      opts.map((opt : (String, () => Tlstate[Tlseq])) =>
        (opt._1, () => {
          dl_dia_lem0.prims_upfun(state, mt, opt._2())}))
    }, Hashval.hashval_dia)})

  /**
   * Function form of dl_dia_lem, registered under hashval_dia in dl_lem_funs.
   */
  def dl_dia_lem_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) = (state : Tlstate[Tlseq]) => {
    val (downstate, mt) = dl_dia_lem0.prims_downfun(state)
    dl_dia_lem0.prims_upfun(state, mt, ruf(downstate))}

  // Monotonie fuer Kontexte
  val dl_dia_ctxtlem = s_path_prefix(List(1), dl_dia_lem)
  /**
   * Primitive diamond lemma with the path prefix List(1) added, the primitive counterpart of
   * dl_dia_ctxtlem.
   */
  val dl_dia_ctxtprimlem = prims_path_prefix(List(1), dl_dia_lem0)

  /**
   * pstrat is built once when the function is created and reused for every state it is applied to.
   */
  def dl_dia_ctxtlem_fun(ruf : Tlstate[Tlseq] => Tlstate[Tlseq]) = {
    val pstrat = prims_path_prefix(List(1), dl_dia_lem0)
    (state : Tlstate[Tlseq]) => {
    val (downstate, mt) = pstrat.prims_downfun(state)
    pstrat.prims_upfun(state, mt, ruf(downstate))}}

  // --- Rules

  val dl_dia_comp0 = primr_mlem("dl dia comp", parse_patexpr("""\< $alpha; $beta \> $phi <-> \< $alpha \> \< $beta \> $phi"""))

  /**
   * The test runs as soon as the rule function is called, so a non-matching state throws before
   * any option exists; only the application is deferred in the thunk.
   */
  val dl_dia_comp = new Tlrule (dl_dia_comp0.primr_hash, dl_dia_comp0.primr_name,
    ((state : Tlstate[Tlseq]) => {
       val rulearg = dl_dia_comp0.primr_testfunc(state)
       List((dl_dia_comp0.primr_name, () => dl_dia_comp0.primr_appfunc(state, rulearg)))}))

  /**
   * Eager form: test and application in one call, throwing basicfuns.fail on no match.
   */
  def dl_dia_comp_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg = dl_dia_comp0.primr_testfunc(state)
    dl_dia_comp0.primr_appfunc(state, rulearg)}

  /**
   * Builds the split instantiation. Each assigned variable gets a fresh static copy (newstats),
   * and psi equates them. Assigned variables that are also future variables (crit) get a second
   * fresh copy (newcrit), and newvs uses it in phi instead of the static copy. posfail yields a
   * 1-based position, hence pos-1; when the variable is not in crit, orl falls back to the static
   * copy. Example: alpha assigns x and y, and only x is future. With copies x0, y0 and x1, psi is
   * x = x0 and y = y0. chi becomes ex x1. x1 = x0, x1' = x', wnx alw(x1 = x and x1' = x'), and phi
   * with x, y renamed to x1, y0.
   */
  def dl_split_app[A](fut : List[Xov], alpha : Prog, phi : Expr, state : Tlstate[A]) = {
    val devinfo = state.st_devinfo
    val asgvs = alpha.asgvars
    val forbs = asgvs ::: phi.variables
    val newstats = variables.get_new_static_vars_if_needed(asgvs, forbs, devinfo)
    val crit = primitive.detintersection(fut, asgvs)
    val newcrit = variables.get_new_vars_if_needed(crit, forbs ::: newstats)
    val newvs = primitive.map2((asgv : Xov, newstat : Xov) => basicfuns.orl(
      () => {val pos = primitive.posfail(asgv, crit)
             newcrit(pos-1)},
      () => newstat), asgvs, newstats)
    val psi = formulafct.mk_conjunction(primitive.map2((obj : Expr, obj2: Expr) => exprfuns.mkeq(obj, obj2), asgvs, newstats))
    val chi0 = phi.replace(asgvs, newvs, true)

    val futeqs = primitive.map2((obj : Expr, obj2: Expr) => exprfuns.mkeq(obj, obj2), newcrit, crit)
    val criteqs = primitive.map2((cr : Xov, ncr : Xov) =>
      exprfuns.mkeq(ncr, newstats(asgvs.indexOf(cr))), crit, newcrit)
    val futpeqs = primitive.map2((x : Xov, y : Xov) =>
      exprfuns.mkeq(exprconstrs.mkprime(x), exprconstrs.mkprime(y)), newcrit, crit)
    val chi = if (newcrit.isEmpty) chi0 else
      exprconstrs.mkex(newcrit, formulafct.mk_conjunction(
        criteqs ::: futpeqs ::: List(exprconstrs.mkwnx(exprconstrs.mkalw(formulafct.mk_conjunction(
          futeqs ::: futpeqs))), chi0)))
    state.setSt_obj(((newstats, psi), chi))}

  /**
   * Applies only when phi has future variables; otherwise it throws, and the plain program rules
   * must handle the formula.
   */
  def dl_split_tst(state : Tlstate[(Prog, Expr)]) = {
      val (alpha, phi) = state.st_obj
      val fut = phi.futurevars
      if (fut.isEmpty) throw basicfuns.fail
      () => {dl_split_app(fut, alpha, phi, state)}}

  /**
   * Binds vl1 to the static copies, psi to their equations and chi to the renamed phi. The copies
   * are existentially quantified around the diamond.
   */
  val dl_dia_split0 = primr_pmlem("dl dia split", parse_patexpr("\\< $alpha \\> $phi <-> ex $vl1. \\< $alpha \\> $psi and $chi"),
    mksparam_state[(Prog, Expr), ((List[Xov], Expr), Expr)] (PatPair.toPatPair((globalsig.alphamv, globalsig.phimv)),
                  PatPair.toPatPair((new PatPair(globalsig.vl1mv, globalsig.psimv), globalsig.chimv)), dl_split_tst))

  val dl_dia_split = new Tlrule (dl_dia_split0.primr_hash, dl_dia_split0.primr_name,
    ((state : Tlstate[Tlseq]) => {
       val rulearg = dl_dia_split0.primr_testfunc(state)
       List((dl_dia_split0.primr_name, () => dl_dia_split0.primr_appfunc(state, rulearg)))}))

  def dl_dia_split_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg = dl_dia_split0.primr_testfunc(state)
    dl_dia_split0.primr_appfunc(state, rulearg)}

  /**
   * Box variant: the copies are universally quantified and psi becomes a premise of chi.
   */
  val dl_box_split0 = primr_pmlem("dl box asg", parse_patexpr("[ $alpha ] $phi <-> all $vl1. [ $alpha ] $psi -> $chi"),
    mksparam_state[(Prog, Expr), ((List[Xov], Expr), Expr)] (PatPair.toPatPair((globalsig.alphamv, globalsig.phimv)),
                    PatPair.toPatPair((new PatPair(globalsig.vl1mv, globalsig.psimv), globalsig.chimv)), dl_split_tst))

  val dl_box_split = new Tlrule (dl_box_split0.primr_hash, dl_box_split0.primr_name,
    ((state : Tlstate[Tlseq]) => {
       val rulearg = dl_box_split0.primr_testfunc(state)
       List((dl_box_split0.primr_name, () => dl_box_split0.primr_appfunc(state, rulearg)))}))

  def dl_box_split_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg = dl_box_split0.primr_testfunc(state)
    dl_box_split0.primr_appfunc(state, rulearg)}

  /**
   * Strong-diamond variant: adds the conjunct that alpha terminates, then states the universally
   * quantified implication.
   */
  val dl_sdia_split0 = primr_pmlem("dl sdia asg", parse_patexpr("\\<| $alpha \\|> $phi <-> \\<| $alpha \\|> true and all $vl1. \\<| $alpha \\|> $psi -> $chi"),
    mksparam_state[(Prog, Expr), ((List[Xov], Expr), Expr)] (PatPair.toPatPair((globalsig.alphamv, globalsig.phimv)),
                    PatPair.toPatPair((new PatPair(globalsig.vl1mv, globalsig.psimv), globalsig.chimv)), dl_split_tst))

  val dl_sdia_split = new Tlrule (dl_sdia_split0.primr_hash, dl_sdia_split0.primr_name,
    ((state : Tlstate[Tlseq]) => {
       val rulearg = dl_sdia_split0.primr_testfunc(state)
       List((dl_sdia_split0.primr_name, () => dl_sdia_split0.primr_appfunc(state, rulearg)))}))

  def dl_sdia_split_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg = dl_sdia_split0.primr_testfunc(state)
    dl_sdia_split0.primr_appfunc(state, rulearg)}

  // Drop-Assgn priming

  def dl_dia_asg_app(asgs : List[Assign], phi : Expr) = {
    phi.subst(asgs.map(_.vari), asgs.map(_.term), false, false)}

  /**
   * Accepts a formula only if it is built recursively from operators, variables, primed or
   * double-primed variables, applications whose arguments all pass, quantifiers, lambdas and
   * numeric or string literals. For applications only the argument list is checked, and any other
   * kind of expression makes it false.
   */
  def primeddlfmap(obj : Expr) : Boolean =
    obj.opp || obj.xovp || obj.primep || obj.dprimep ||
      obj.app && obj.apexprs.forall(primeddlfmap) ||
      (obj.allp || obj.exp) && primeddlfmap(obj.fma) ||
      obj.lambdap && primeddlfmap(obj.lambdaexpr) ||
      obj.numexprp || obj.numintp || obj.numstringp

  /**
   * Throws for formulas outside primeddlfmap and for any random assignment, whose variable has no
   * term to substitute; otherwise returns the deferred substitution.
   */
  def dl_dia_asg_tst(in : (Prog, Expr)) = {
    val asgs = in._1.assignlist1
    val phi = in._2
    // only for formulas accepted by primeddlfmap and without random assignments
    if (!primeddlfmap(phi)) throw basicfuns.fail
    if (asgs.exists(_.rasgp)) throw basicfuns.fail
    () => dl_dia_asg_app(asgs, phi)}

  /**
   * Replaces the diamond over the parallel assignment by phi0, the substituted formula.
   */
  val dl_dia_asg0 = primr_pmlem("dl dia asg", parse_patexpr("\\< $parasg \\> $phi <-> $phi0"),
    mksparam((globalsig.parasgmv, globalsig.phimv), globalsig.phi0mv, dl_dia_asg_tst))

  val dl_dia_asg = new Tlrule (dl_dia_asg0.primr_hash, dl_dia_asg0.primr_name,
    ((state : Tlstate[Tlseq]) => {
       val rulearg = dl_dia_asg0.primr_testfunc(state)
       List((dl_dia_asg0.primr_name, () => dl_dia_asg0.primr_appfunc(state, rulearg)))}))

  def dl_dia_asg_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg = dl_dia_asg0.primr_testfunc(state)
    dl_dia_asg0.primr_appfunc(state, rulearg)}

  /**
   * tau conjoins tv = term for deterministic assignments only; randomly assigned variables are
   * just quantified through vs.
   */
  def dl_elim_dia_asg_app(vs : List[Xov], tvs : List[Xov], taus : List[Expr]) = {
    val tau = formulafct.mk_conjunction(primitive.map2((a : Expr, b : Expr) =>
           (exprfuns.mkeq(a,b)), tvs, taus))
    (vs, tau)}

  /**
   * divide separates random assignments from deterministic ones, and vs lists deterministic
   * variables first. The rewrite keeps the variable names, so a variable free in an assigned term
   * would clash. For example, x := x + 1 would yield x = x + 1, which is why the test throws.
   */
  def dl_elim_dia_asg_tst[A](in : (Prog, A)) = {
    val (rasgs, asgs) = primitive.divide((x : Assign) => x.rasgp, in._1.assignlist1)
    val rvs = rasgs.map(_.vari)
    val tvs = asgs.map(_.vari)
    val taus = asgs.map(_.term)
    val vs  =  tvs ::: rvs
    // fails if an assigned variable occurs free in one of the assigned terms
    if (!primitive.detintersection(vs, primitive.FlatMap((tau : Expr) => tau.free, taus)).isEmpty) throw basicfuns.fail
    () => dl_elim_dia_asg_app(vs, tvs, taus)}

  /**
   * DNF form: the quantified variables are existential and tau is a conjunct.
   */
  val dl_elim_dia_asg_dnf0 = primr_dnfp(primr_pmlem("elim dia asg dnf", parse_patexpr("\\< $parasg \\> $phi <-> ex $vl. $tau and $phi"),
      mksparam((globalsig.parasgmv, globalsig.phimv), (globalsig.vlmv, globalsig.taumv), dl_elim_dia_asg_tst)))

  val dl_elim_dia_asg_dnf = new Tlrule (dl_elim_dia_asg_dnf0.primr_hash, dl_elim_dia_asg_dnf0.primr_name,
    ((state : Tlstate[Tlseq]) => {
       val rulearg = dl_elim_dia_asg_dnf0.primr_testfunc(state)
       List((dl_elim_dia_asg_dnf0.primr_name, () => dl_elim_dia_asg_dnf0.primr_appfunc(state, rulearg)))}))

  def dl_elim_dia_asg_dnf_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg = dl_elim_dia_asg_dnf0.primr_testfunc(state)
    dl_elim_dia_asg_dnf0.primr_appfunc(state, rulearg)}

  /**
   * CNF form: the quantified variables are universal and tau is a premise.
   */
  val dl_elim_dia_asg_cnf0 = genrule.primr_cnfp(primr_pmlem("elim dia asg cnf", parse_patexpr("\\< $parasg \\> $phi <-> all $vl. $tau -> $phi"),
      mksparam((globalsig.parasgmv, globalsig.phimv), (globalsig.vlmv, globalsig.taumv), dl_elim_dia_asg_tst)))

  val dl_elim_dia_asg_cnf = new Tlrule (dl_elim_dia_asg_cnf0.primr_hash, dl_elim_dia_asg_cnf0.primr_name,
    ((state : Tlstate[Tlseq]) => {
       val rulearg = dl_elim_dia_asg_cnf0.primr_testfunc(state)
       List((dl_elim_dia_asg_cnf0.primr_name, () => dl_elim_dia_asg_cnf0.primr_appfunc(state, rulearg)))}))

  def dl_elim_dia_asg_cnf_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg = dl_elim_dia_asg_cnf0.primr_testfunc(state)
    dl_elim_dia_asg_cnf0.primr_appfunc(state, rulearg)}

  /**
   * Joins the DNF and CNF forms with r_or2 under one rule name.
   */
  val dl_elim_dia_asg = r_set_name("elim dia asg", r_or2(dl_elim_dia_asg_dnf, dl_elim_dia_asg_cnf))


  /**
   * Handles what dl_elim_dia_asg rejects. forbs holds phi's unassigned variables plus all
   * variables in the terms, and vs0 gives assigned variables fresh names where these would clash.
   * Each deterministic assignment becomes new name = term, and phi0 renames the assigned variables
   * in phi. orl keeps the original variable if posfail finds none. Example: x := x + 1 with a
   * fresh x1 gives ex x1. x1 = x + 1 and phi with x replaced by x1.
   */
  def dl_dia_asg_tl_app(in : (Prog, Expr)) = {
    val parasg = in._1
    val phi = in._2
    val asgs = parasg.assignlist1
    val vs = asgs.map(_.vari)
    val tasgs = asgs.filterNot(_.rasgp)
    val trms = tasgs.map(_.term)
    val forbs = primitive.detunion(primitive.detdifference(phi.variables, vs), primitive.mk_union(trms.map(_.variables)))
    val vs0 = variables.get_new_vars_if_needed(vs, forbs)
    val taus = tasgs.map((asg : Assign) => exprfuns.mkeq(basicfuns.orl(
      () => vs0(primitive.posfail(asg.vari, vs)-1),
      () => asg.vari), asg.term))
    val tau = formulafct.mk_conjunction(taus)
    val phi0 = phi.replace(vs, vs0, true)
    (vs0, (tau, phi0))}

  /**
   * Uses mksparam_app with no test, so the rule only needs the pattern to match; the app result
   * fills vl, tau and phi0.
   */
  val dl_dia_asg_tl_dnf0 = genrule.primr_dnfp(primr_pmlem("dl dia asg tl dnf", parse_patexpr("\\< $parasg \\> $phi <-> ex $vl. $tau and $phi0"),
      mksparam_app((globalsig.parasgmv, globalsig.phimv), (globalsig.vlmv, new PatPair(globalsig.taumv, globalsig.phi0mv)), dl_dia_asg_tl_app)))

  val dl_dia_asg_tl_dnf = new Tlrule (dl_dia_asg_tl_dnf0.primr_hash, dl_dia_asg_tl_dnf0.primr_name,
    ((state : Tlstate[Tlseq]) => {
       val rulearg = dl_dia_asg_tl_dnf0.primr_testfunc(state)
       List((dl_dia_asg_tl_dnf0.primr_name, () => dl_dia_asg_tl_dnf0.primr_appfunc(state, rulearg)))}))


  def dl_dia_asg_tl_dnf_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg = dl_dia_asg_tl_dnf0.primr_testfunc(state)
    dl_dia_asg_tl_dnf0.primr_appfunc(state, rulearg)}

  /**
   * Case split on the if condition, one disjunct per branch.
   */
  val dl_dia_if0 = primr_mlem("dl dia if", parse_patexpr("""    \< if $phi then $alpha else $beta \> $psi
            <-> $phi and \< $alpha \> $psi or not $phi and \< $beta \> $psi"""))

  val dl_dia_if = new Tlrule (dl_dia_if0.primr_hash, dl_dia_if0.primr_name,
    ((state : Tlstate[Tlseq]) => {
       val rulearg = dl_dia_if0.primr_testfunc(state)
       List((dl_dia_if0.primr_name, () => dl_dia_if0.primr_appfunc(state, rulearg)))}))

  def dl_dia_if_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg = dl_dia_if0.primr_testfunc(state)
    dl_dia_if0.primr_appfunc(state, rulearg)}

  // Skip program

  val dl_dia_skp0 = primr_mlem("dl dia skp", parse_patexpr("\\< skip \\> $phi <-> $phi"))

  val dl_dia_skp = new Tlrule (dl_dia_skp0.primr_hash, dl_dia_skp0.primr_name,
    ((state : Tlstate[Tlseq]) => {
       val rulearg = dl_dia_skp0.primr_testfunc(state)
       List((dl_dia_skp0.primr_name, () => dl_dia_skp0.primr_appfunc(state, rulearg)))}))

  def dl_dia_skp_fun(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = {
    val rulearg = dl_dia_skp0.primr_testfunc(state)
    dl_dia_skp0.primr_appfunc(state, rulearg)}

  /**
   * Assignment rules grouped separately from the simplifier list; dl_elim_dia_asg appears only
   * here.
   */
  val dl_complex = List(dl_dia_asg, dl_dia_asg_tl_dnf, dl_elim_dia_asg)
  val dl_complex_case = List()
  /**
   * Only the diamond lemma is offered; the box and strong-diamond strategies are not listed.
   */
  val dl_lems    = List(dl_dia_lem)
  val dl_primlems = List(dl_dia_lem0)
  val dl_lem_funs : List[(Hashval,  (Tlstate[Tlseq] => Tlstate[Tlseq]) => (Tlstate[Tlseq] => Tlstate[Tlseq]))]=
    List((Hashval.hashval_dia, dl_dia_lem_fun))
  val dl_first_lems    = dl_lems
  val dl_first_lem_funs = dl_lem_funs

  // Monotonie fuer Kontexte
  val dl_ctxtlems = List(dl_dia_ctxtlem)
  /**
   * Context lemmas mirror dl_lems, using the List(1) path-prefixed diamond lemma.
   */
  val dl_ctxtprimlems = List(dl_dia_ctxtprimlem)
  val dl_ctxtlem_funs : List[(Hashval,  (Tlstate[Tlseq] => Tlstate[Tlseq]) => (Tlstate[Tlseq] => Tlstate[Tlseq]))]= List((Hashval.hashval_dia, dl_dia_ctxtlem_fun))
  val dl_first_ctxtlems = List(dl_dia_ctxtlem)

  /**
   * Simplifier rules, each converted with r_to_nhr under hashval_dia and the same name as its
   * primitive.
   */
  val dl_simps   = List(r_to_nhr(Hashval.hashval_dia, "dl dia comp", dl_dia_comp), r_to_nhr(Hashval.hashval_dia, "dl dia skp", dl_dia_skp),
                        r_to_nhr(Hashval.hashval_dia, "dl dia asg", dl_dia_asg),  r_to_nhr(Hashval.hashval_dia, "dl dia asg tl dnf", dl_dia_asg_tl_dnf),
                        r_to_nhr(Hashval.hashval_dia, "dl dia if", dl_dia_if))
  /**
   * Same five rules as dl_simps in the same order, as eager functions without hash keys.
   */
  val dl_simp_funs0 = List[Tlstate[Tlseq] => Tlstate[Tlseq]](dl_dia_comp_fun, dl_dia_skp_fun,
                                                             dl_dia_asg_fun, dl_dia_asg_tl_dnf_fun, dl_dia_if_fun)
  /**
   * The functions of dl_simp_funs0 paired with hashval_dia.
   */
  val dl_simp_funs  : List[(Hashval, Tlstate[Tlseq] => Tlstate[Tlseq])] = List(
    (Hashval.hashval_dia, dl_dia_comp_fun), (Hashval.hashval_dia, dl_dia_skp_fun),
    (Hashval.hashval_dia, dl_dia_asg_fun), (Hashval.hashval_dia, dl_dia_asg_tl_dnf_fun), (Hashval.hashval_dia, dl_dia_if_fun))

  val dl_execs = List()
}
