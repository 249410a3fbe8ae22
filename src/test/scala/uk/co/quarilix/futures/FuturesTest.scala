/*
 * JUnit tests that check how Futures lifts futures, options, eithers and plain values into OptionT
 * and EitherT, and how those values compose. They also check that null becomes None, that None and
 * Left stop a chain, and that close keeps the value or failure.
 */
package uk.co.quarilix.futures

import cats.data.{EitherT, OptionT}
import org.junit.Assert._
import org.junit.Test
import scala.concurrent.{Await, ExecutionContext, Future}
import scala.concurrent.duration._
import scala.util.Try
import Futures._

class FuturesTest {
  /**
   * With a null executor, fromExecutor uses a default pool; the reporter discards any error the
   * context reports.
   */
  implicit val ec: ExecutionContext = ExecutionContext.fromExecutor(null, _ => ())
  /**
   * A failed future rethrows its exception here, which Try catches in the failure test.
   */
  def get[A](f: Future[A]): A = Await.result(f, 5.seconds)

  @Test def liftsIntoOptionT(): Unit = {
    // Typing Future(1) as OptionT needs an implicit conversion from the Futures import.
    val viewed: OptionT[Future, Int] = Future(1)
    assertEquals(List(Some(1), Some(2), Some(3), Some(4)), List(viewed, fo(Future(Option(2))), fo(Option(3)), fo(4)).map(o => get(o)))
  }

  @Test def liftsIntoEitherT(): Unit = {
    // Either.cond with false gives Left("no").
    val viewed: EitherT[Future, String, Int] = Future(Either.cond(false, 1, "no"))
    assertEquals(List(Left("no"), Right(2), Left("x"), Right(4)),
      List(viewed, fe[String, Int](Future(2)), fe[String, Int](Left("x")), fe[String, Int](4)).map(e => get(e)))
  }

  @Test def composes(): Unit = {
    assertEquals(Some(3), get(for (a <- fo(Future(1)); b <- fo(Option(2))) yield a + b))
    assertEquals(Right(3), get(for (a <- fe[String, Int](Future(1)); b <- fe[String, Int](2)) yield a + b))
  }

  @Test def closeRunsBlockAndKeepsValue(): Unit = {
    var ran = false
    assertEquals(1, get(Future(1).close { ran = true }))
    assertTrue(ran)
  }

  @Test def nullBecomesNone(): Unit = {
    assertEquals(None, get(fo(Future[String](null))))
    assertEquals(None, get(fo(null: String)))
  }

  @Test def noneAndLeftStopTheChain(): Unit = {
    // The counter proves the second future's body never runs once None or Left appears.
    var steps = 0
    assertEquals(None, get(for (_ <- fo(Option.empty[Int]); b <- fo(Future { steps += 1; 2 })) yield b))
    assertEquals(Left("x"), get(for (_ <- fe[String, Int](Left("x")); b <- fe[String, Int](Future { steps += 1; 2 })) yield b))
    assertEquals(0, steps)
  }

  @Test def closeKeepsFailureAndSurvivesThrowingBlock(): Unit = {
    var ran = false
    val failure = new RuntimeException
    // assertSame requires the very same exception instance, not a wrapper.
    assertSame(failure, Try(get(Future.failed[Int](failure).close { ran = true })).failed.get)
    assertTrue(ran)
    assertEquals(1, get(Future(1).close { throw failure }))
  }
}
