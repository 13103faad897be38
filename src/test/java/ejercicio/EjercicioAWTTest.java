/*
 * Drives the capture form end to end. Each test opens a Forma with name/value parameter pairs,
 * types into, chooses from and presses its named components, and checks texts, enabled states, the
 * detail list and the strings handed to the page. The assertions compare the value returned by
 * answer with dialog messages, and expect "" where a step should pass. Each test keeps one form in
 * the forma field, which is closed after the test; a test that opens a second form closes the
 * first one itself.
 */
package ejercicio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;

import sat.awt.CheckBoxSAT;
import sat.awt.ComboBoxSAT;
import sat.awt.LabelSAT;
import sat.awt.ListSAT;
import sat.awt.TextFieldSAT;

/**
 * One test a job of the form, worked through its own components as a user would.
 */
public class EjercicioAWTTest {

   /**
    * FISICA has 13 characters, a persona física RFC: GODE, the date 561231 and the homoclave GR8.
    * MORAL has 12, a persona moral RFC: AAA, 010101 and AAA. Both dates pass the RFC check as
    * 20561231 and 20010101.
    */
   private static final String FISICA = "GODE561231GR8", MORAL = "AAA010101AAA";

   /**
    * Fails any single test that runs longer than 60 seconds.
    */
   @Rule
   public Timeout timeout = Timeout.seconds(60);

   private Forma forma;

   /**
    * Runs after every test and closes whichever form forma last held.
    */
   @After
   public void close() {

      forma.close();
   }

   private Forma open(String... parameters) throws Exception {

      // copyOf pads two null slots, which are then filled with FECHA_ACTUAL and 15/03/2026. For
      // example, open("RFC",MORAL) passes RFC, AAA010101AAA, FECHA_ACTUAL and 15/03/2026. The
      // years and dates expected below, such as ejercicio 2026 and minimum 01/01/2026, rest on
      // that date.
      String[] all = Arrays.copyOf(parameters,parameters.length + 2);
      all[parameters.length] = "FECHA_ACTUAL";
      all[parameters.length + 1] = "15/03/2026";
      return forma = new Forma(all);
   }

   private String[] items(String name) throws Exception {

      // Reads a combo's items in order, so tests can compare whole lists and positions.
      ComboBoxSAT combo = forma.get(name);
      String[] items = new String[combo.getItemCount()];
      for(int i = 0; i < items.length; i++)
         items[i] = combo.getItem(i);
      return items;
   }

   private String detail() throws Exception {

      // Joins the detail list with one item per line; an empty list gives "".
      return String.join("\n",((ListSAT)forma.get("listDetalle")).getItems());
   }

   /** Captures ISR retenciones por salarios with the cargo given. */
   private String salarios(String cargo) throws Exception {

      // Chooses the tax, types the cargo and presses Agregar, answering Aceptar; the message comes
      // back, or "" on success.
      forma.choose("comboboxImpuesto","ISR retenciones por salarios");
      forma.type("textfieldACargo",cargo);
      return forma.answer("buttonAgregarConcepto","Aceptar");
   }

   private void names() throws Exception {

      // Fills the three name fields that a persona física needs before Confirmar datos passes.
      forma.type("textfieldPaterno","GOMEZ");
      forma.type("textfieldMaterno","DIAZ");
      forma.type("textfieldNombre","EDUARDO");
   }

   @Test
   public void start() throws Exception {

      // The RFC is given in lowercase as a parameter. The confirmation field shows it uppercased,
      // the RFC field is locked, and with 12 characters the razón social field is enabled.
      open("RFC",MORAL.toLowerCase());
      assertEquals("Ver. 4.0   20050617   [Ejercicio-I ABM]",((LabelSAT)forma.get("labelVersion")).getText());
      assertEquals(MORAL,forma.text("textfieldConfirmarRFC"));
      assertFalse(forma.enabled("textfieldRFC"));
      assertTrue(forma.enabled("textfieldRazonSocial"));
      // The ejercicio combo ends at the current year, 2026, and selects it.
      String[] years = items("comboboxEjercicio");
      assertEquals("2026",years[years.length - 1]);
      assertEquals("2026",((ComboBoxSAT)forma.get("comboboxEjercicio")).getSelectedItem());
   }

   @Test
   public void rfcAndContinuar() throws Exception {

      // Without an RFC parameter, both RFC fields are typed by hand; a mismatched confirmation is
      // refused before the RFC's own rule is checked.
      open();
      forma.type("textfieldRFC",FISICA);
      forma.type("textfieldConfirmarRFC","GODE561231GR9");
      assertEquals("Debe confirmar correctamente el RFC",forma.answer("buttonContinuar","Aceptar"));
      // 561331 has month 13, so 20561331 fails the aaaammdd check and the RFC is refused; the name
      // fields stay disabled.
      forma.type("textfieldRFC","GODE561331GR8");
      forma.type("textfieldConfirmarRFC","GODE561331GR8");
      assertEquals("RFC\nLa fecha 561331 no es válida.",forma.answer("buttonContinuar","Aceptar"));
      assertFalse(forma.enabled("textfieldPaterno"));
      forma.type("textfieldRFC",FISICA);
      forma.type("textfieldConfirmarRFC",FISICA);
      assertEquals("",forma.answer("buttonContinuar","Aceptar"));
      assertTrue(forma.enabled("textfieldPaterno"));
      assertTrue(forma.enabled("buttonAgregarConcepto"));
      // Closes the física form so the moral case starts from a fresh one; @After then closes the
      // second form.
      close();

      open();
      forma.type("textfieldRFC",MORAL);
      forma.type("textfieldConfirmarRFC",MORAL);
      assertEquals("",forma.answer("buttonContinuar","Aceptar"));
      // A 12-character RFC shows the razón social field in place of the name fields.
      assertTrue(((TextFieldSAT)forma.get("textfieldRazonSocial")).isShowing());
      assertFalse(((TextFieldSAT)forma.get("textfieldPaterno")).isShowing());
   }

   @Test
   public void taxTypeAndTax() throws Exception {

      // A moral RFC offers 8 taxes, starting with ISR personas morales, and 25 ejercicios, 2002
      // through 2026 (2026 - 2002 + 1 = 25), each with only the Del Ejercicio period.
      open("RFC",MORAL);
      assertEquals(8,items("comboboxImpuesto").length);
      assertEquals("ISR personas morales",items("comboboxImpuesto")[0]);
      assertEquals(25,items("comboboxEjercicio").length);
      assertEquals("2002",items("comboboxEjercicio")[0]);
      assertEquals("[Del Ejercicio]",Arrays.toString(items("comboboxPeriodo")));
      assertTrue(forma.enabled("textfieldPTU") && forma.enabled("checkboxPresentarDictamen"));
      assertTrue(forma.enabled("textfieldFechaDeclaracion") && forma.enabled("textfieldNumeroOperacion"));

      // Choosing the value-added tax type narrows the choices to one tax and the single year 2002.
      // It also disables PTU, dictamen, declaration date and operation number.
      forma.choose("comboboxTipoImpuesto","Impuesto al valor agregado");
      assertEquals("[Impuesto al valor agregado]",Arrays.toString(items("comboboxImpuesto")));
      assertEquals("[2002]",Arrays.toString(items("comboboxEjercicio")));
      assertEquals("[Del Ejercicio]",Arrays.toString(items("comboboxPeriodo")));
      assertFalse(forma.enabled("textfieldPTU") || forma.enabled("checkboxPresentarDictamen"));
      assertFalse(forma.enabled("textfieldFechaDeclaracion") || forma.enabled("textfieldNumeroOperacion"));
   }

   @Test
   public void amounts() throws Exception {

      open("RFC",FISICA);
      forma.choose("comboboxImpuesto","ISR retenciones por salarios");
      // Typing 1000 into an amount field shows it grouped as 1,000.
      forma.type("textfieldACargo","1000");
      assertEquals("1,000",forma.text("textfieldACargo"));
      forma.choose("comboboxCargosAdicionales","Recargos");
      forma.type("textfieldCargosAdicionales","200");
      forma.press("buttonAgregarCargosAdicionales");
      forma.choose("comboboxAplicaciones","Compensaciones");
      forma.type("textfieldAplicaciones","300");
      forma.press("buttonAgregarAplicaciones");
      // 1000 a cargo plus 200 recargos minus 300 compensaciones gives 900 as cargo and 900 to pay.
      assertEquals("900",forma.text("textfieldCantidadCargo"));
      assertEquals("900",forma.text("textfieldCantidadPagar"));
      // Deleting the compensación gives 1000 + 200 = 1,200 and puts Compensaciones back as item 1
      // of its combo.
      forma.selectLine("listCargosAplicaciones","Compensaciones");
      forma.press("buttonBorrarCargosAplicaciones");
      assertEquals("1,200",forma.text("textfieldCantidadCargo"));
      assertEquals("Compensaciones",items("comboboxAplicaciones")[1]);
      assertTrue(forma.enabled("textfield1raParcialidad"));
      // A first parcialidad of 500 leaves 500 to pay now and 1200 - 500 = 700 without it.
      forma.type("textfield1raParcialidad","500");
      assertEquals("500",forma.text("textfieldCantidadPagar"));
      assertEquals("700",forma.text("textfieldSin1raParcialidad"));

      assertFalse(forma.enabled("textfieldMontoAnterior"));
      // Choosing Complementaria enables the previous amount and previous date fields.
      forma.choose("comboboxTipoPago","Complementaria");
      assertTrue(forma.enabled("textfieldMontoAnterior") && forma.enabled("textfieldFechaAnterior"));
      forma.type("textfieldACargo","1000");
      // A previous payment of 1500 against a cargo of 1000 leaves 500 in favor and 0 to pay.
      forma.type("textfieldMontoAnterior","1500");
      assertEquals("500",forma.text("textfieldCantidadFavor"));
      assertEquals("0",forma.text("textfieldCantidadPagar"));
      // The previous date is required and must fall in the ejercicio: 31/12/2025 is before
      // 01/01/2026 and is refused, while 10/02/2026 passes and shows as 10 de febrero de 2026.
      assertEquals("Fecha del pago realizado con anterioridad.\nNo puede ser nulo.",forma.answer("buttonAgregarConcepto","Aceptar"));
      forma.type("textfieldFechaAnterior","31/12/2025");
      assertEquals("Fecha del pago realizado con anterioridad.\nDebe ser igual o posterior al 01/01/2026.",forma.answer("buttonAgregarConcepto","Aceptar"));
      forma.type("textfieldFechaAnterior","10/02/2026");
      assertEquals("",forma.answer("buttonAgregarConcepto","Aceptar"));
      assertTrue(detail().contains("   Monto pagado con anterioridad: 1,500 [10 de febrero de 2026]\n"));
      assertTrue(detail().contains("   Cantidad a favor: 500\n   Cantidad a pagar: 0\n"));
   }

   @Test
   public void addConcept() throws Exception {

      // NUMERO_CONCEPTOS 2 caps the concepts at two.
      open("RFC",FISICA,"NUMERO_CONCEPTOS","2");
      // An empty cargo is refused by the concept's null check before anything is added.
      assertEquals("Impuesto a Cargo\nNo puede ser nulo.",salarios(""));
      assertEquals("",salarios("1000"));
      assertTrue(detail().startsWith("ISR retenciones por salarios\n"));
      assertTrue(detail().contains("   Período: Del Ejercicio del 2026\n"));
      assertEquals("1,000",forma.text("textfieldTotalEfectivamentePagado"));
      // A second salarios concept for the same period is refused, while a different tax for that
      // period is accepted, raising the total to 1000 + 500 = 1,500.
      assertEquals("ISR retenciones por salarios\nDebe elegir un período distinto para este concepto.",salarios("500"));
      forma.choose("comboboxImpuesto","ISR retenciones por asimilados a salarios");
      forma.type("textfieldACargo","500");
      assertEquals("",forma.answer("buttonAgregarConcepto","Aceptar"));
      assertEquals("1,500",forma.text("textfieldTotalEfectivamentePagado"));
      forma.choose("comboboxImpuesto","ISR personas físicas");
      forma.type("textfieldACargo","100");
      // A third concept goes past the cap of 2 and is refused.
      assertEquals("Solo se permite capturar 2 conceptos.",forma.answer("buttonAgregarConcepto","Aceptar"));
   }

   @Test
   public void removeConcept() throws Exception {

      open("RFC",FISICA);
      salarios("1000");
      forma.choose("comboboxImpuesto","ISR retenciones por asimilados a salarios");
      forma.type("textfieldACargo","500");
      assertEquals("",forma.answer("buttonAgregarConcepto","Aceptar"));
      // Selecting the salarios line and deleting it removes only that concept and drops the total
      // to 500; salarios can then be added again.
      forma.selectLine("listDetalle","ISR retenciones por salarios");
      forma.press("buttonBorrarConcepto");
      assertTrue(detail().startsWith("ISR retenciones por asimilados a salarios\n"));
      assertFalse(detail().contains("ISR retenciones por salarios"));
      assertEquals("500",forma.text("textfieldTotalEfectivamentePagado"));
      assertEquals("",salarios("700"));
   }

   @Test
   public void confirmData() throws Exception {

      open("RFC",FISICA);
      // Confirmar datos first needs a concept, then the name fields, then a Sí. Answering No keeps
      // the form open, and the data call still gives "*".
      assertEquals("Debe capturar al menos un concepto.",forma.answer("buttonConfirmarDatos","Aceptar"));
      salarios("1000");
      assertEquals("Apellido paterno\nNo puede ser nulo.",forma.answer("buttonConfirmarDatos","Aceptar"));
      names();
      assertEquals("¿Los datos capturados son correctos?",forma.answer("buttonConfirmarDatos","No"));
      assertTrue(forma.enabled("buttonConfirmarDatos"));
      assertEquals("*",forma.applet.appEnviaDatos());
      forma.answer("buttonConfirmarDatos","Sí");
      // After Sí the capture is locked: the confirm and add buttons and the input fields are all
      // disabled.
      assertFalse(forma.enabled("buttonConfirmarDatos") || forma.enabled("buttonAgregarConcepto"));
      assertFalse(forma.enabled("textfieldPaterno") || forma.enabled("textfieldACargo") || forma.enabled("comboboxImpuesto"));
   }

   @Test
   public void pageCalls() throws Exception {

      open("RFC",FISICA);
      salarios("1000");
      names();
      EjercicioAWT applet = forma.applet;
      // Before confirmation, every page call gives "*".
      assertEquals("*" + "*" + "*" + "*",applet.appEnviaCadOriginal() + applet.appEnviaDatos() + applet.appEnviaImpresion() + applet.getXMLValue());
      forma.answer("buttonConfirmarDatos","Sí");
      // The concept's key=value pairs appear in both the original string and the data string. The
      // original string starts with || and lists further keys with empty values; the data string
      // ends with EOF|.
      String concept = "11002=801|11027=2026|11022=1|11004=1000|11008=1000|11016=0|11017=1000|11020=1000|";
      assertEquals("||50001=" + FISICA + "|50007=1000|20001=|20002=|40002=|40003=|40008=|" + concept + "30003=|30004=|",applet.appEnviaCadOriginal());
      assertEquals("50001=" + FISICA + "|50002=GOMEZ|50003=DIAZ|50004=EDUARDO|50007=1000|" + concept + "EOF|",applet.appEnviaDatos());
      // The print string uses descriptions as labels and grouped amounts such as 1,000.
      assertTrue(applet.appEnviaImpresion().startsWith("RFC:" + FISICA + "|Apellido paterno:GOMEZ|Apellido materno:DIAZ|Nombre(s):EDUARDO|Total efectivamente pagado:1,000|ISR retenciones por salarios|Período:Del Ejercicio|Ejercicio:2026|Tipo de Pago:Normal|A Cargo:1,000|"));
      String xml = applet.getXMLValue();
      assertTrue(xml.startsWith("<?xml version=\"1.0\" ?><EJERCICIO><IDENTIFICACION><CONCEPTO><CLAVE>50001</CLAVE><DESCRIPCION>RFC</DESCRIPCION><VALOR>" + FISICA + "</VALOR>"));
      assertTrue(xml.contains("<CONCEPTOS><CONCEPTO><CLAVE>11001</CLAVE><DESCRIPCION>Nombre del Concepto</DESCRIPCION><VALOR>ISR retenciones por salarios</VALOR>"));
      // In the XML, the print value of Cantidad Pagada is $1,000.00, while VALOR stays 1000.
      assertTrue(xml.contains("<CLAVE>11020</CLAVE><DESCRIPCION>Cantidad Pagada</DESCRIPCION><VALOR>1000</VALOR><VALORIMPRESION>$1,000.00</VALORIMPRESION>"));
      // Keys 50005 and 50006, the holder's name and the razón social, are absent for a física
      // captured by name.
      assertFalse(xml.contains("50005") || xml.contains("50006"));
   }

   @Test
   public void clearAll() throws Exception {

      open();
      forma.type("textfieldRFC",FISICA);
      forma.type("textfieldConfirmarRFC",FISICA);
      assertEquals("",forma.answer("buttonContinuar","Aceptar"));
      salarios("1000");
      assertEquals("¿Está seguro de borrar todos los datos?",forma.answer("buttonBorrarTodo","Sí"));
      assertEquals("",forma.text("textfieldRFC"));
      assertTrue(forma.enabled("textfieldRFC"));
      assertFalse(forma.enabled("textfieldPaterno"));
      assertEquals("",detail());
      assertEquals("*",forma.applet.appEnviaCadOriginal());
   }

   @Test
   public void taxCard() throws Exception {

      // With TARJETA_TRIBUTARIA v, the RFC field is typed as a card track %RFC^NOMBRE?. The field
      // keeps only the RFC, the confirmation field copies it, and the holder's name goes to a
      // field that is shown but disabled.
      open("TARJETA_TRIBUTARIA","v");
      assertEquals("Ver. 4.0   20050617   [Ejercicio-V ABM]",((LabelSAT)forma.get("labelVersion")).getText());
      forma.type("textfieldRFC","%" + FISICA + "^EDUARDO GOMEZ DIAZ?");
      assertEquals(FISICA,forma.text("textfieldRFC"));
      assertEquals(FISICA,forma.text("textfieldConfirmarRFC"));
      assertEquals("EDUARDO GOMEZ DIAZ",forma.text("textfieldNombreTarjetaTributaria"));
      assertTrue(((TextFieldSAT)forma.get("textfieldNombreTarjetaTributaria")).isShowing());
      assertFalse(forma.enabled("textfieldNombreTarjetaTributaria"));
      salarios("1000");
      forma.answer("buttonConfirmarDatos","Sí");
      // The data and print strings carry the holder's name under 50005 in place of the three name
      // fields.
      assertTrue(forma.applet.appEnviaDatos().startsWith("50001=" + FISICA + "|50005=EDUARDO GOMEZ DIAZ|50007=1000|"));
      assertTrue(forma.applet.appEnviaImpresion().startsWith("RFC:" + FISICA + "|Nombre del titular de la tarjeta tributaria:EDUARDO GOMEZ DIAZ|"));
   }

   @Test
   public void operationNumber() throws Exception {

      open("RFC",MORAL);
      forma.type("textfieldACargo","1000");
      forma.type("textfieldPTU","0");
      forma.type("textfieldFechaDeclaracion","10/03/2026");
      // The operation number field uppercases what is typed, turning 1a2b into 1A2B, and the form
      // refuses that number and adds no concept.
      forma.type("textfieldNumeroOperacion","1a2b");
      assertEquals("1A2B",forma.text("textfieldNumeroOperacion"));
      assertEquals("Número de Operación de recibido en el SAT\nEl número de operación es incorrecto.",forma.answer("buttonAgregarConcepto","Aceptar"));
      assertEquals("",detail());
   }

   @Test
   public void dictamen() throws Exception {

      open("RFC",MORAL);
      // Ticking dictamen disables the declaration date and operation number, so the concept is
      // added with only cargo and PTU; the checkbox then stays ticked and is locked.
      forma.tick("checkboxPresentarDictamen");
      assertFalse(forma.enabled("textfieldFechaDeclaracion") || forma.enabled("textfieldNumeroOperacion"));
      forma.type("textfieldACargo","1000");
      forma.type("textfieldPTU","0");
      assertEquals("",forma.answer("buttonAgregarConcepto","Aceptar"));
      assertTrue(detail().startsWith("ISR personas morales\n"));
      assertTrue(detail().contains("   PTU: 0\n"));
      assertFalse(detail().contains("Fecha de la declaración"));
      assertTrue(((CheckBoxSAT)forma.get("checkboxPresentarDictamen")).getState());
      assertFalse(forma.enabled("checkboxPresentarDictamen"));
   }
}
