/*
 * Lifts futures, options, eithers and plain values into cats OptionT and EitherT through implicit
 * conversions, and unwraps them back to plain futures, so mixed code can be chained in
 * for-comprehensions. It also adds a close step that runs once a future completes.
 */
package uk.co.quarilix.futures

import scala.concurrent.Future
import cats.data.OptionT
import scala.concurrent.ExecutionContext
import cats.data.EitherT
import scala.util.Failure
import scala.util.Success

trait Futures {

  /**
   * Supplies the cats type-class instances for Future, which OptionT and EitherT need for map and
   * flatMap.
   */
  implicit def futureInstances(implicit ec: ExecutionContext) = cats.instances.future.catsStdInstancesForFuture(ec)

  implicit def fo[T](v: Future[Option[T]]): OptionT[Future, T] = OptionT(v)
  /**
   * Option.apply turns a null result into None, so a future holding null becomes an empty OptionT.
   */
  implicit def fo[T](v: Future[T])(implicit ec: ExecutionContext): OptionT[Future, T] = OptionT(v.map(Option.apply))
  implicit def fo[T](v: Option[T]): OptionT[Future, T] = OptionT(Future.successful(v))
  implicit def fo[T](v: T): OptionT[Future, T] = OptionT(Future.successful(Option(v)))
  implicit def ToFuture[T](v: OptionT[Future, T]): Future[Option[T]] = v.value

  implicit def fe[L, R](v: Future[Either[L, R]]): EitherT[Future, L, R] = EitherT(v)
  /**
   * The left type L is taken from the expected type at the call site.
   */
  implicit def fe[L, R](v: Future[R])(implicit ec: ExecutionContext): EitherT[Future, L, R] = {
    val right: Future[Either[L, R]] = v.map(Right.apply)
    EitherT(right)
  }
  implicit def fe[L, R](v: Either[L, R]): EitherT[Future, L, R] = EitherT(Future.successful(v))
  implicit def fe[L, R](v: R): EitherT[Future, L, R] = {
    val right: Future[Either[L, R]] = Future.successful(Right(v))
    EitherT(right)
  }

  implicit def ToFuture[L, R](v: EitherT[Future, L, R]): Future[Either[L, R]] = v.value

  implicit class FutureExtensions[A](future: Future[A]) {

    // Runs the close block once the future completes, whether it succeeded or failed.
    def close(closeBlock: => Unit)(implicit ec: ExecutionContext): Future[A] =
      // andThen passes on the future's own outcome, so callers get the same value or failure once
      // closeBlock has run.
      future andThen {
        case Success(value) =>
          closeBlock;
          value
        case Failure(ex) =>
          closeBlock;
          throw ex
      }
  }
}

object Futures extends Futures
