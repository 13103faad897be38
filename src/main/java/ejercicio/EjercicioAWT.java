/*
 * Implements an applet form for capturing taxpayer identification and a list of tax concepts,
 * computing derived amounts for each one and, once the user confirms, exporting the captured data
 * as pipe-delimited strings and as XML. init reads the applet parameters, builds every control and
 * lays them out in nested PanelSAT grids, with almost everything disabled. setRFC unlocks the form
 * once the RFC and its confirmation match. After that, item events on the combo boxes run a fixed
 * refresh chain: tax list, selected tax keys, checkbox, year, period, charges and applications,
 * other fields, computed amounts. "Agregar concepto" validates in setValue and appends a
 * keys/values array pair to two parallel vectors. "Confirmar datos" freezes the form and sets
 * valuesOK, which the appEnvia* methods and getXMLValue require before they return anything but
 * "*".
 */
package ejercicio;

import java.applet.Applet;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Calendar;
import java.util.Vector;

import sat.Apellido;
import sat.ConceptSAT;
import sat.Nombre;
import sat.RFC;
import sat.RazonSocial;
import sat.SATException;
import sat.ToolkitSAT;
import sat.TotalEfectivamentePagado;
import sat.awt.ButtonSAT;
import sat.awt.CheckBoxSAT;
import sat.awt.ComboBoxSAT;
import sat.awt.LabelSAT;
import sat.awt.ListSAT;
import sat.awt.OptionPaneSAT;
import sat.awt.PanelSAT;
import sat.awt.TextFieldSAT;

public class EjercicioAWT
       extends Applet
       implements ActionListener,ItemListener,KeyListener
{ 
  /**
   * Version text shown in the top label when the TARJETA_TRIBUTARIA parameter is not "V"; init
   * chooses between this and VERSION_VENTANILLA.
   */
  public final static String VERSION_INTERNET = "Ver. 4.0   20050617   [Ejercicio-I ABM]";
  
  /**
   * Version text shown in the top label when the TARJETA_TRIBUTARIA parameter is "V", in any
   * letter case.
   */
  public final static String VERSION_VENTANILLA = "Ver. 4.0   20050617   [Ejercicio-V ABM]";
      
  /**
   * valuesOK gates every export method and is set only after the confirmation dialog in
   * actionPerformed succeeds; init clears it again. tarjetaTributariaOK comes from the
   * TARJETA_TRIBUTARIA parameter and switches the RFC field mode, the name panel layout and the
   * rules for declaration date and operation number in setValue.
   */
  private boolean
    
  valuesOK,tarjetaTributariaOK;
                                     
  /**
   * Maximum number of concepts setValue accepts before throwing; init falls back to 3 when the
   * parameter is missing or not an integer.
   */
  private int 
    
  numeroConceptos;
  
  /**
   * fechaActual is a dd/mm/aaaa string used as the upper bound for date checks and as the
   * reference for year and period lists. keysImpuestoSeleccionado holds the key array of the
   * currently selected tax; a null slot means that field does not apply to the tax.
   * valuesImpuestoSeleccionado is built fresh in setValue with the same length.
   */
  private String 
    
  fechaActual,tipoPeriodoSeleccionado,periodoSeleccionado,keysImpuestoSeleccionado[],
  valuesImpuestoSeleccionado[];   
	
  /**
   * keysImpuestos and valuesImpuestos are parallel: element i of each holds the keys and the
   * values of concept i, and every add, remove or swap must touch both. The *Imprime vectors are
   * filled only by orderValues and keep capture order after the main pair has been sorted.
   */
  private Vector
	  
  keysImpuestos,valuesImpuestos,keysImpuestosImprime,valuesImpuestosImprime;       
              
  /**
   * Amounts in whole units, with commas stripped from the text before parsing.
   * setCantidadesCalculadas recomputes all of them from the text fields and the charges list on
   * every call.
   */
  private long 
    
  totalContribuciones,totalAplicaciones,montoAnterior,primeraParcialidad,
  sin1raParcialidad,cantidadCargo,cantidadFavor,cantidadPagar;        
  
  /**
   * Each concept object validates its own value in setValue, which can throw SATException. init
   * binds each one to its text field with setSource.
   */
  private RFC 
    
  rfc;      
                                            
  private Apellido 
    
  paterno,materno;                     
                                           
  private Nombre
    
  nombre,nombre_tarjeta_tributaria;
  
  private RazonSocial 
    
  razon_social;
  
  private TotalEfectivamentePagado 
    
  total_efectivamente_pagado;
  
  /**
   * The operation number is validated in setValue after it has been given the RFC and the
   * declaration date.
   */
  private NumeroOperacion 
    
  numero_operacion;  
   
  private LabelSAT 
    
  labelVersion; 
  
  /**
   * Fields built with TextFieldSAT(2) hold amounts and get a maximum length of 14 for inputs and
   * 20 for computed outputs. Fields built with TextFieldSAT(3) get a dd/mm/aaaa date format.
   */
  private TextFieldSAT
                                                                 
  textfieldRFC,textfieldConfirmarRFC,textfieldPaterno,textfieldMaterno,textfieldNombre,
  textfieldNombreTarjetaTributaria,textfieldRazonSocial,textfieldFechaDeclaracion,
  textfieldNumeroOperacion,textfieldACargo,textfieldPTU,textfieldCargosAdicionales,
  textfieldAplicaciones,textfieldMontoAnterior,textfieldFechaAnterior,
  textfield1raParcialidad,textfieldSin1raParcialidad,textfieldCantidadCargo,
  textfieldCantidadFavor,textfieldCantidadPagar,textfieldTotalEfectivamentePagado;  
	
  private ButtonSAT
	  
  buttonContinuar,buttonAgregarCargosAdicionales,buttonAgregarAplicaciones,
  buttonAgregarConcepto,buttonBorrarConcepto,buttonConfirmarDatos,
  buttonBorrarCargosAplicaciones,buttonBorrarTodo;
  
  private ComboBoxSAT 
    
  comboboxTipoImpuesto,comboboxImpuesto,comboboxTipoPago,comboboxPeriodo,
  comboboxEjercicio,comboboxCargosAdicionales,comboboxAplicaciones;                                                                              
  
  private CheckBoxSAT 
    
  checkboxPresentarDictamen;
  
  private ListSAT 
    
  listCargosAplicaciones,listDetalle;              
        
  /**
   * Ten sub-panels. Entry 3 is nested inside 4 and entry 7 inside 8, so neither is added directly.
   * Entry 1 is rebuilt at runtime to show surnames and name, the company name, or the single
   * card-holder name field.
   */
  private PanelSAT 
    
  panelComponentes[],panelPrincipal;
  
  /**
   * Builds the whole form from scratch and clears all captured state. reset calls it again on the
   * same applet instance, so every field, vector and panel is recreated rather than reused.
   */
  public void init()
  { valuesOK=false;
    String parameter=getParameter("TARJETA_TRIBUTARIA");
    // The null check must come first, because getParameter returns null when the parameter is
    // absent; the comparison is case-insensitive.
    if(parameter!=null && parameter.toUpperCase().equals("V"))
    tarjetaTributariaOK=true;
    else
    tarjetaTributariaOK=false;
    // A missing parameter makes parseInt throw as well, so both that case and non-numeric text end
    // in the default of 3.
    try
    { numeroConceptos=Integer.parseInt(getParameter("NUMERO_CONCEPTOS")); }
    catch(Exception exception)
    { /* Setting 'numeroConceptos' number of concepts */               
      numeroConceptos=3;
    }
    fechaActual=getParameter("FECHA_ACTUAL");
    // A date parameter that is absent or not in dd/mm/aaaa form is replaced by today's date in the
    // same format.
    if(!ToolkitSAT.isDateAccept(fechaActual,"dd/mm/aaaa"))
    /* Setting current date */
    fechaActual=ToolkitSAT.getStringDate("dd/mm/aaaa");
    periodoSeleccionado=null;
    tipoPeriodoSeleccionado=null;
    valuesImpuestoSeleccionado=null;
    keysImpuestoSeleccionado=null;
    // New vectors discard every concept captured before a reset.
    keysImpuestos = new Vector<String[]>();
    valuesImpuestos = new Vector<String[]>();
    /* Setting values '0' to 'long' numeric type variables */
    cantidadPagar=0;
    cantidadFavor=0;
    cantidadCargo=0;
    sin1raParcialidad=0;
    primeraParcialidad=0;
    montoAnterior=0;
    totalAplicaciones=0;
    totalContribuciones=0;
    /* Instatiate fields */
    rfc=new RFC(0);
    // In card mode the RFC must have at least 13 characters.
    if(tarjetaTributariaOK)
    rfc.setMinimumLength(13);
    paterno=new Apellido(0);
    materno=new Apellido(1);
    nombre=new Nombre(0);
    nombre_tarjeta_tributaria=new Nombre(2);
    razon_social=new RazonSocial();
    total_efectivamente_pagado=new TotalEfectivamentePagado();
    numero_operacion=new NumeroOperacion();
    if(tarjetaTributariaOK)
    labelVersion=new LabelSAT(VERSION_VENTANILLA,Label.LEFT);
    else
    labelVersion=new LabelSAT(VERSION_INTERNET,Label.LEFT);
    // The RFC field is the only identification field with a key listener; in card mode keyReleased
    // reads the RFC and the holder name from it after each key release.
    textfieldRFC=new TextFieldSAT(0);
    textfieldRFC.addKeyListener(this);
    textfieldRFC.setEnabled(true);
    if(tarjetaTributariaOK)
    textfieldRFC.setMode(4);
    else
    { /* Setting mode and values of 'textfieldRFC' */
      // Outside card mode the RFC field is limited to the RFC's allowed characters and maximum
      // length.
      textfieldRFC.setMode(1);
      textfieldRFC.setCharValues(rfc.getCharValues());
      textfieldRFC.setMaximumLength(rfc.getMaximumLength());
    } 
    // The confirmation field gets the same character and length limits but no listener; setRFC
    // only compares its text with textfieldRFC.
    textfieldConfirmarRFC=new TextFieldSAT(1);
    textfieldConfirmarRFC.setCharValues(rfc.getCharValues());
    textfieldConfirmarRFC.setMaximumLength(rfc.getMaximumLength());
    textfieldConfirmarRFC.setEnabled(true);
    buttonContinuar=new ButtonSAT("Continuar");
    buttonContinuar.addActionListener(this);
    textfieldPaterno=new TextFieldSAT(1);
    textfieldPaterno.setCharValues(paterno.getCharValues());
    textfieldPaterno.setMaximumLength(paterno.getMaximumLength());
    // Identification fields start disabled; setRFC enables the ones that match the contributor
    // type once the RFC is confirmed.
    textfieldPaterno.setEnabled(false);
    textfieldMaterno=new TextFieldSAT(1);
    textfieldMaterno.setCharValues(materno.getCharValues());
    textfieldMaterno.setMaximumLength(materno.getMaximumLength());
    textfieldMaterno.setEnabled(false);
    textfieldNombre=new TextFieldSAT(1);
    textfieldNombre.setCharValues(nombre.getCharValues());
    textfieldNombre.setMaximumLength(nombre.getMaximumLength());
    textfieldNombre.setEnabled(false);
    textfieldNombreTarjetaTributaria=new TextFieldSAT(1);
    textfieldNombreTarjetaTributaria.setCharValues(nombre_tarjeta_tributaria.getCharValues());
    textfieldNombreTarjetaTributaria.setMaximumLength(nombre_tarjeta_tributaria.getMaximumLength());
    textfieldNombreTarjetaTributaria.setEnabled(false);
    textfieldRazonSocial=new TextFieldSAT(1);
    textfieldRazonSocial.setCharValues(razon_social.getCharValues());
    textfieldRazonSocial.setMaximumLength(razon_social.getMaximumLength());
    textfieldRazonSocial.setEnabled(false);
    // Every combo box and the checkbox report to itemStateChanged, which runs the refresh chain
    // that fits the control that changed.
    comboboxTipoImpuesto=new ComboBoxSAT(ToolkitEjercicio.TAX_TYPE_ITEMS);
    comboboxTipoImpuesto.addItemListener(this);
    comboboxTipoImpuesto.setEnabled(false);
    comboboxImpuesto=new ComboBoxSAT();
    comboboxImpuesto.addItemListener(this);
    comboboxImpuesto.setEnabled(false);
    checkboxPresentarDictamen=new CheckBoxSAT("¿Va a presentar dictamen?");
    checkboxPresentarDictamen.addItemListener(this);
    checkboxPresentarDictamen.setEnabled(false);
    textfieldFechaDeclaracion=new TextFieldSAT(3);
    textfieldFechaDeclaracion.setDateFormat("dd/mm/aaaa");
    textfieldFechaDeclaracion.setEnabled(false);
    textfieldNumeroOperacion=new TextFieldSAT(1);
    textfieldNumeroOperacion.setCharValues(numero_operacion.getCharValues());
    textfieldNumeroOperacion.setMaximumLength(numero_operacion.getMaximumLength());
    textfieldNumeroOperacion.setEnabled(false);
    comboboxTipoPago=new ComboBoxSAT(ToolkitSAT.DECLARATION_TYPE_ITEMS);
    comboboxTipoPago.addItemListener(this);
    comboboxTipoPago.setEnabled(false);
    comboboxPeriodo=new ComboBoxSAT();
    comboboxPeriodo.addItemListener(this);
    comboboxPeriodo.setEnabled(false);
    comboboxEjercicio=new ComboBoxSAT();
    comboboxEjercicio.addItemListener(this);
    comboboxEjercicio.setEnabled(false);
    // Impuesto a cargo starts the contributions total; keyReleased on it recalculates the charges
    // section and the computed amounts on every key.
    textfieldACargo=new TextFieldSAT(2);
    textfieldACargo.addKeyListener(this);
    textfieldACargo.setMaximumLength(14);
    textfieldACargo.setEnabled(false);
    textfieldPTU=new TextFieldSAT(2);
    textfieldPTU.addKeyListener(this);
    textfieldPTU.setMaximumLength(14);
    textfieldPTU.setEnabled(false);
    comboboxCargosAdicionales=new ComboBoxSAT();
    comboboxCargosAdicionales.addItemListener(this);
    comboboxCargosAdicionales.setEnabled(false);
    // The amount typed for an additional charge is counted only after "Agregar" puts it into
    // listCargosAplicaciones; the field itself has no key listener.
    textfieldCargosAdicionales=new TextFieldSAT(2);
    textfieldCargosAdicionales.setMaximumLength(14);
    textfieldCargosAdicionales.setEnabled(false);
    buttonAgregarCargosAdicionales=new ButtonSAT("Agregar");
    buttonAgregarCargosAdicionales.addActionListener(this);
    buttonAgregarCargosAdicionales.setEnabled(false);
    comboboxAplicaciones=new ComboBoxSAT();
    comboboxAplicaciones.addItemListener(this);
    comboboxAplicaciones.setEnabled(false);
    textfieldAplicaciones=new TextFieldSAT(2);
    textfieldAplicaciones.setMaximumLength(14);
    textfieldAplicaciones.setEnabled(false);
    buttonAgregarAplicaciones=new ButtonSAT("Agregar");
    buttonAgregarAplicaciones.addActionListener(this);
    buttonAgregarAplicaciones.setEnabled(false);
    listCargosAplicaciones=new ListSAT();
    listCargosAplicaciones.setEnabled(false);
    buttonBorrarCargosAplicaciones=new ButtonSAT("Borrar");
    buttonBorrarCargosAplicaciones.addActionListener(this);
    buttonBorrarCargosAplicaciones.setEnabled(false);
    // keyReleased on the prior-payment amount triggers a recalculation, because that amount is
    // subtracted from the amount due.
    textfieldMontoAnterior=new TextFieldSAT(2);
    textfieldMontoAnterior.addKeyListener(this);
    textfieldMontoAnterior.setMaximumLength(14);
    textfieldMontoAnterior.setEnabled(false);
    textfieldFechaAnterior=new TextFieldSAT(3);
    textfieldFechaAnterior.setDateFormat("dd/mm/aaaa");
    textfieldFechaAnterior.setEnabled(false);
    // The first-instalment field stays disabled until setCargosAplicacionesValues finds an amount
    // due that allows it.
    textfield1raParcialidad=new TextFieldSAT(2);
    textfield1raParcialidad.addKeyListener(this);
    textfield1raParcialidad.setMaximumLength(14);
    textfield1raParcialidad.setEnabled(false);
    // Computed outputs are always disabled; setCantidadesCalculadas overwrites them after each
    // recalculation.
    textfieldSin1raParcialidad=new TextFieldSAT(2);
    textfieldSin1raParcialidad.setMaximumLength(20);
    textfieldSin1raParcialidad.setEnabled(false);
    textfieldCantidadCargo=new TextFieldSAT(2);
    textfieldCantidadCargo.setMaximumLength(20);
    textfieldCantidadCargo.setEnabled(false);
    textfieldCantidadFavor=new TextFieldSAT(2);
    textfieldCantidadFavor.setMaximumLength(20);
    textfieldCantidadFavor.setEnabled(false);
    textfieldCantidadPagar=new TextFieldSAT(2);
    textfieldCantidadPagar.setMaximumLength(20);
    textfieldCantidadPagar.setEnabled(false);
    // Running summary of all captured concepts. Each concept block ends with a dashed separator
    // line that removeListDetalleValues uses to find block boundaries.
    listDetalle=new ListSAT();
    listDetalle.setEnabled(false);
    textfieldTotalEfectivamentePagado=new TextFieldSAT(2);
    textfieldTotalEfectivamentePagado.setMaximumLength(total_efectivamente_pagado.getMaximumLength());
    textfieldTotalEfectivamentePagado.setEnabled(false);
    buttonAgregarConcepto=new ButtonSAT("Agregar concepto");
    buttonAgregarConcepto.addActionListener(this);
    buttonAgregarConcepto.setEnabled(false);
    buttonBorrarConcepto=new ButtonSAT("Borrar concepto");
    buttonBorrarConcepto.addActionListener(this);
    buttonBorrarConcepto.setEnabled(false);
    buttonConfirmarDatos=new ButtonSAT("Confirmar datos");
    buttonConfirmarDatos.addActionListener(this);
    buttonConfirmarDatos.setEnabled(false);
    buttonBorrarTodo=new ButtonSAT("Borrar todo");
    buttonBorrarTodo.addActionListener(this);
    buttonBorrarTodo.setEnabled(false);
    // Binding each concept to a component lets a thrown SATException carry that component, so
    // actionPerformed can move focus to it.
    rfc.setSource(textfieldRFC);
    paterno.setSource(textfieldPaterno);
    materno.setSource(textfieldMaterno);
    nombre.setSource(textfieldNombre);
    nombre_tarjeta_tributaria.setSource(textfieldNombreTarjetaTributaria);
    razon_social.setSource(textfieldRazonSocial);
    total_efectivamente_pagado.setSource(textfieldACargo);
    numero_operacion.setSource(textfieldNumeroOperacion);
    // The last two arguments of each addComponent call are GridBagConstraints anchor and fill
    // constants.
    panelComponentes=new PanelSAT[10];
    panelComponentes[0]=new PanelSAT();
    panelComponentes[0].addComponent(new LabelSAT("RFC:",Label.LEFT),           0,0,1,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[0].addComponent(textfieldRFC,                              1,0,1,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[0].addComponent(new LabelSAT("Confirmar RFC:",Label.LEFT), 2,0,1,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[0].addComponent(textfieldConfirmarRFC,                     3,0,1,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[0].addComponent(buttonContinuar,                           4,0,1,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[1]=new PanelSAT();
    panelComponentes[1].addComponent(new LabelSAT("Apellido paterno:",Label.LEFT), 0,0,1,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[1].addComponent(textfieldPaterno,                             1,0,1,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[1].addComponent(new LabelSAT("Apellido materno:",Label.LEFT), 0,1,1,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[1].addComponent(textfieldMaterno,                             1,1,1,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[1].addComponent(new LabelSAT("Nombre:",Label.LEFT),           0,2,1,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[1].addComponent(textfieldNombre,                              1,2,1,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[2]=new PanelSAT();
    panelComponentes[2].addComponent(new LabelSAT("Impuesto:",Label.LEFT), 0,0,1,1, 0.0,0.0, 0,0,GridBagConstraints.WEST,GridBagConstraints.NONE);
    panelComponentes[2].addComponent(comboboxTipoImpuesto,                 0,1,1,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[2].addComponent(comboboxImpuesto,                     0,2,1,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[3]=new PanelSAT();
    panelComponentes[3].addComponent(checkboxPresentarDictamen,                                             0,0,2,1, 0.0,0.0, 0,0,GridBagConstraints.WEST,GridBagConstraints.NONE);
    panelComponentes[3].addComponent(new LabelSAT("PTU:",Label.LEFT),                                       0,1,1,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[3].addComponent(textfieldPTU,                                                          1,1,1,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[3].addComponent(new LabelSAT("Fecha de la declaración del ejercicio:",Label.LEFT),     0,2,1,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[3].addComponent(textfieldFechaDeclaracion,                                             1,2,1,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[3].addComponent(new LabelSAT("Numero de operación de recibido en el SAT:",Label.LEFT), 0,3,1,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[3].addComponent(textfieldNumeroOperacion,                                              1,3,1,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    
    panelComponentes[4]=new PanelSAT();
    panelComponentes[4].addComponent(new LabelSAT("Tipo de pago:",Label.LEFT),       0,0,1,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[4].addComponent(comboboxTipoPago,                               1,0,1,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[4].addComponent(new LabelSAT("Ejercicio:",Label.LEFT),          0,1,1,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[4].addComponent(comboboxEjercicio,                              1,1,1,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[4].addComponent(new LabelSAT("Período:",Label.LEFT),            2,0,1,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[4].addComponent(comboboxPeriodo,                                3,0,1,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[4].addComponent(new LabelSAT("Impuesto a cargo:",Label.LEFT),   2,1,1,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[4].addComponent(textfieldACargo,                                3,1,1,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    // The extra-fields panel (dictamen, PTU, declaration date, operation number) is nested as row
    // 3 of the payment panel, across four columns.
    panelComponentes[4].addComponent(panelComponentes[3],                            0,3,4,1, 1.0,1.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[4].addComponent(new LabelSAT("Cargos adicionales:",Label.LEFT), 0,4,4,1, 0.0,0.0, 0,0,GridBagConstraints.WEST,GridBagConstraints.NONE);
    panelComponentes[4].addComponent(comboboxCargosAdicionales,                      0,5,3,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[4].addComponent(textfieldCargosAdicionales,                     3,5,1,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[4].addComponent(buttonAgregarCargosAdicionales,                 3,6,1,1, 0.0,0.0, 0,0,GridBagConstraints.EAST,GridBagConstraints.NONE);
    panelComponentes[4].addComponent(new LabelSAT("Aplicaciones:",Label.LEFT),       0,7,4,1, 0.0,0.0, 0,0,GridBagConstraints.WEST,GridBagConstraints.NONE);
    panelComponentes[4].addComponent(comboboxAplicaciones,                           0,8,3,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[4].addComponent(textfieldAplicaciones,                          3,8,1,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[4].addComponent(buttonAgregarAplicaciones,                      3,9,1,1, 0.0,0.0, 0,0,GridBagConstraints.EAST,GridBagConstraints.NONE);
    
    panelComponentes[5]=new PanelSAT();
    panelComponentes[5].addComponent(listCargosAplicaciones,               0,0,1,1, 1.0,1.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH);
    panelComponentes[5].addComponent(buttonBorrarCargosAplicaciones,       0,1,1,1, 0.0,0.0, 0,0,GridBagConstraints.EAST,GridBagConstraints.NONE);
    
    panelComponentes[6]=new PanelSAT();
    panelComponentes[6].addComponent(new LabelSAT("Monto pagado con anterioridad:",Label.LEFT),       0,0,1,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[6].addComponent(textfieldMontoAnterior,                                          1,0,1,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[6].addComponent(new LabelSAT("Fecha de pago anterior [dd/mm/aaaa]:",Label.LEFT), 0,1,1,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[6].addComponent(textfieldFechaAnterior,                                          1,1,1,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[6].addComponent(new LabelSAT("Importe de la 1ra. parcialidad:",Label.LEFT),      0,2,1,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[6].addComponent(textfield1raParcialidad,                                         1,2,1,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[6].addComponent(new LabelSAT("Importe sin la 1ra. parcialidad:",Label.LEFT),     0,3,1,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[6].addComponent(textfieldSin1raParcialidad,                                      1,3,1,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[6].addComponent(new LabelSAT("Cantidad a cargo:",Label.LEFT),                    2,0,1,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[6].addComponent(textfieldCantidadCargo,                                          3,0,1,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[6].addComponent(new LabelSAT("Cantidad a favor:",Label.LEFT),                    2,1,1,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[6].addComponent(textfieldCantidadFavor,                                          3,1,1,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[6].addComponent(new LabelSAT("Cantidad a pagar:",Label.LEFT),                    2,2,1,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelComponentes[6].addComponent(textfieldCantidadPagar,                                          3,2,1,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    
    panelComponentes[7]=new PanelSAT();
    panelComponentes[7].addComponent(buttonAgregarConcepto,                0,0,1,1, 0.0,0.0, 0,0,GridBagConstraints.EAST,GridBagConstraints.NONE);
    panelComponentes[7].addComponent(buttonBorrarConcepto,                 1,0,1,1, 0.0,0.0, 0,0,GridBagConstraints.EAST,GridBagConstraints.NONE);
    
    panelComponentes[8]=new PanelSAT();
    panelComponentes[8].addComponent(new LabelSAT("Detalle:",Label.LEFT),                    0,0,2,1, 0.0,0.0, 0,0,GridBagConstraints.WEST,GridBagConstraints.NONE);         
    panelComponentes[8].addComponent(listDetalle,                                            0,1,2,1, 1.0,1.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH);
    panelComponentes[8].addComponent(new LabelSAT("Total efectivamente pagado:",Label.LEFT), 0,2,2,1, 0.0,0.0, 0,0,GridBagConstraints.WEST,GridBagConstraints.NONE);
    panelComponentes[8].addComponent(textfieldTotalEfectivamentePagado,                      0,3,2,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    // The concept add/remove buttons sit under the detail list inside the detail panel.
    panelComponentes[8].addComponent(panelComponentes[7],                                    0,4,2,1, 0.0,0.0, 0,0,GridBagConstraints.EAST,GridBagConstraints.NONE);
    
    panelComponentes[9]=new PanelSAT();
    panelComponentes[9].addComponent(buttonConfirmarDatos,        0,0,1,1, 0.0,0.0, 0,0,GridBagConstraints.EAST,GridBagConstraints.NONE);
    panelComponentes[9].addComponent(buttonBorrarTodo,            1,0,1,1, 0.0,0.0, 0,0,GridBagConstraints.EAST,GridBagConstraints.NONE);
        
    panelPrincipal=new PanelSAT();
    panelPrincipal.addComponent(labelVersion,          0,0,2,1, 0.0,0.0, 0,0,GridBagConstraints.EAST,GridBagConstraints.NONE);
    panelPrincipal.addComponent(panelComponentes[0],   0,1,1,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelPrincipal.addComponent(panelComponentes[1],   0,2,1,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelPrincipal.addComponent(panelComponentes[2],   0,3,1,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    // Row 4 is skipped because panel 3 is already nested inside panel 4.
    panelPrincipal.addComponent(panelComponentes[4],   0,5,1,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    panelPrincipal.addComponent(panelComponentes[5],   0,6,1,1, 1.0,1.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH);
    panelPrincipal.addComponent(panelComponentes[6],   0,7,2,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
    // The detail panel occupies the second column, spanning five rows beside the entry panels, and
    // grows in both directions.
    panelPrincipal.addComponent(panelComponentes[8],   1,2,1,5, 1.0,1.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.BOTH);
    panelPrincipal.addComponent(panelComponentes[9],   1,8,1,1, 1.0,0.0, 0,0,GridBagConstraints.EAST,GridBagConstraints.NONE);

    // removeAll keeps a reset from adding a second copy of the main panel to the applet.
    removeAll();
    setLayout(new GridLayout(1,1));
    add(panelPrincipal);
    textfieldRFC.requestFocus();
    // Outside card mode an RFC parameter pre-fills both RFC fields and runs setRFC, which confirms
    // straight away because the two texts match. An invalid value makes rfc.setValue throw, the
    // empty catch swallows it, and the fields stay blank for manual entry.
    if(!tarjetaTributariaOK)
    { try 
      { String value=getParameter("RFC");
        if(value!=null)
        /* Setting mode 'CAPITAL_LETTER' of parameter value */
        value=value.toUpperCase();
        rfc.setValue(value);
        textfieldRFC.setText(value);
        textfieldConfirmarRFC.setText(value);
        setRFC();
      }
      catch(SATException exception)
      { }
    }  
  }     

  /**
   * Routes each button to its handler. The add and confirm paths catch SATException, show its
   * message and focus the component the exception carries.
   */
  public void actionPerformed(ActionEvent actionEvent)
  { if(actionEvent.getSource().equals(buttonContinuar))
    setRFC();
    else
    if(actionEvent.getSource().equals(buttonAgregarCargosAdicionales))              /* Adding 'Cargos adicionales' values */
    addListCargosAplicacionesValues(textfieldCargosAdicionales);
    else
    if(actionEvent.getSource().equals(buttonAgregarAplicaciones))                   /* Adding 'Aplicaciones' values */    
    addListCargosAplicacionesValues(textfieldAplicaciones);
    else
    if(actionEvent.getSource().equals(buttonBorrarCargosAplicaciones))              /* Removing 'Cargos adicionales' or 'Aplicaciones' values */    
    removeListCargosAplicacionesValues();
    else
    if(actionEvent.getSource().equals(buttonAgregarConcepto))                       /* Adding concept */
    { try
      { setValue();   
      }
      catch(SATException exception)
      { OptionPaneSAT.showMessageDialog(OptionPaneSAT.getFrameForComponent(getParent()),exception.getMessage(),"Validación de datos");
        exception.getSource().requestFocus();
      }      
    }
    else
    if(actionEvent.getSource().equals(buttonBorrarConcepto))                        /* Removing concept */
    removeListDetalleValues();
    else
    if(actionEvent.getSource().equals(buttonConfirmarDatos))                        /* Confirming all concepts values */
    { try
      { setIdentifyValues();
        // setIdentifyValues runs first so invalid identification data never reaches the dialog.
        // After the user accepts, the form is frozen and orderValues sorts the concepts before
        // valuesOK opens the exports, so exports always see sorted vectors plus the capture-order
        // copies.
        if(OptionPaneSAT.showConfirmDialog(OptionPaneSAT.getFrameForComponent(getParent()),"¿Los datos capturados son correctos?","Validación de datos",1))
        { disabled();
          orderValues();
          valuesOK=true;
        }
      }
      catch(SATException exception)
      { OptionPaneSAT.showMessageDialog(OptionPaneSAT.getFrameForComponent(getParent()),exception.getMessage(),"Validación de datos");
        exception.getSource().requestFocus();
      }
    }
    else
    if(actionEvent.getSource().equals(buttonBorrarTodo))                            /* Removing all values */
    if(OptionPaneSAT.showConfirmDialog(OptionPaneSAT.getFrameForComponent(getParent()),"¿Está seguro de borrar todos los datos?","Borrar datos capturados",1))
    reset();
  }         
  
  /**
   * Resets the payment section for the current tax and declaration type: it clears amounts,
   * rebuilds both charge combos from an empty list and sets which inputs are enabled.
   */
  private void addCargosAplicacionesValues()
  { /* Initializing fields of 'Pago' section */
    textfieldACargo.setText(""); 
    // Slot 6 of the selected tax's keys is the Impuesto a cargo field; when it is null the tax
    // takes no direct amount and the field stays disabled.
    if(keysImpuestoSeleccionado[6]!=null)
    { textfieldACargo.setEnabled(true);
      textfieldACargo.requestFocus();
    }
    else
    textfieldACargo.setEnabled(false);
    // The list is cleared before the combos are rebuilt, so every charge and application is
    // offered again.
    listCargosAplicaciones.removeAll();
    listCargosAplicaciones.setEnabled(false);
    buttonBorrarCargosAplicaciones.setEnabled(false);
    addComboBoxCargosAdicionalesValues();
    addComboBoxAplicacionesValues(); 
    textfieldMontoAnterior.setText("");
    textfieldFechaAnterior.setText("");
    textfield1raParcialidad.setText("");
    textfield1raParcialidad.setEnabled(false);
    textfieldSin1raParcialidad.setText("");
    textfieldCantidadCargo.setText("");
    textfieldCantidadFavor.setText("");
    textfieldCantidadPagar.setText("");
    // The prior-payment amount and date are enabled only for the second and third declaration
    // types; setValue applies the same two cases when checking the date.
    if(comboboxTipoPago.getSelectedItem().equals(ToolkitSAT.DECLARATION_TYPE_ITEMS[1]) ||
       comboboxTipoPago.getSelectedItem().equals(ToolkitSAT.DECLARATION_TYPE_ITEMS[2]))
    { textfieldMontoAnterior.setEnabled(true);
      textfieldFechaAnterior.setEnabled(true);   
    } 
    else
    { textfieldMontoAnterior.setEnabled(false);
      textfieldFechaAnterior.setEnabled(false);  
    }
  }
    
  /**
   * Sets the dictamen checkbox from the contributor type and from concepts already captured. The
   * listener is detached during the update so itemStateChanged does not run addOtherValues in the
   * middle of it.
   */
  private void addCheckBoxValues()
  { checkboxPresentarDictamen.removeItemListener(this);
    checkboxPresentarDictamen.setState(false);
    // Only the second contributor type (moral, per the comment in setRFC), with a tax that has
    // slot 36, can choose dictamen freely.
    if(rfc.getContributorTypeKey().equals(ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[1]) && keysImpuestoSeleccionado[36]!=null)
    checkboxPresentarDictamen.setEnabled(true);
    else
    checkboxPresentarDictamen.setEnabled(false);
    // The first earlier concept whose tax has slot 36 decides the state. If it stored a
    // declaration date, the box is locked unchecked. If it left the date empty, the box is locked
    // checked, so addOtherValues then disables the date and operation fields for the new concept
    // as well.
    if(valuesImpuestos.size()>0)
    { for(int index=0;index<valuesImpuestos.size();index++)
      { String keys[]=(String [])keysImpuestos.elementAt(index),
               values[]=(String [])valuesImpuestos.elementAt(index);    
        if(keys[36]!=null && values[36]!=null)
        { checkboxPresentarDictamen.setEnabled(false);
          checkboxPresentarDictamen.setState(false);
          break;
        }
        else
        if(keys[36]!=null && values[36]==null) 
        { checkboxPresentarDictamen.setEnabled(false);
          checkboxPresentarDictamen.setState(true);
          break;
        }
      }  
    }  
    checkboxPresentarDictamen.addItemListener(this);
  }  
  
  /**
   * Rebuilds the applications combo from the toolkit for the selected tax and mode, passing the
   * current list items. The listener is attached again only when items exist, so an empty combo
   * produces no events.
   */
  private void addComboBoxAplicacionesValues()
  { textfieldAplicaciones.setText("");
    comboboxAplicaciones.removeItemListener(this);
    comboboxAplicaciones.removeAll();
    // addListCargosAplicacionesValues removes an item from the combo once it has been added, so
    // each application enters the list once until the section is rebuilt.
    comboboxAplicaciones.addItems(ToolkitEjercicio.getApplicationsItems(listCargosAplicaciones.getItems(),keysImpuestoSeleccionado,tarjetaTributariaOK));
    if(comboboxAplicaciones.getItemCount()>0)
    { comboboxAplicaciones.setEnabled(true);
      textfieldAplicaciones.setEnabled(true);
      buttonAgregarAplicaciones.setEnabled(true);
      comboboxAplicaciones.addItemListener(this);
    }
    else
    { comboboxAplicaciones.setEnabled(false);
      textfieldAplicaciones.setEnabled(false);
      buttonAgregarAplicaciones.setEnabled(false);
    } 
  }  
  
  /**
   * Rebuilds the additional-charges combo in the same way as the applications combo, but also
   * depends on the declaration type.
   */
  private void addComboBoxCargosAdicionalesValues()
  { /* Initializing fields of 'Cargos adicionales' sub-section */
    textfieldCargosAdicionales.setText("");
    comboboxCargosAdicionales.removeItemListener(this);
    comboboxCargosAdicionales.removeAll();
    // The selected declaration type label is mapped to its key by index, so DECLARATION_TYPE_ITEMS
    // and DECLARATION_TYPE_KEYS must stay aligned position by position.
    comboboxCargosAdicionales.addItems(ToolkitEjercicio.getAdditionalChargesItems(ToolkitSAT.DECLARATION_TYPE_KEYS[ToolkitSAT.getStringIndex(comboboxTipoPago.getSelectedItem(),ToolkitSAT.DECLARATION_TYPE_ITEMS)],listCargosAplicaciones.getItems(),keysImpuestoSeleccionado));
    if(comboboxCargosAdicionales.getItemCount()>0)
    { comboboxCargosAdicionales.setEnabled(true);
      textfieldCargosAdicionales.setEnabled(true);
      buttonAgregarCargosAdicionales.setEnabled(true);
      comboboxCargosAdicionales.addItemListener(this);
    }
    else
    { comboboxCargosAdicionales.setEnabled(false);
      textfieldCargosAdicionales.setEnabled(false);
      buttonAgregarCargosAdicionales.setEnabled(false);
    } 
  }  
  
  /**
   * Lists the years available for the period type and the current date and preselects the last
   * item; with no items the combo is disabled and no listener is attached.
   */
  private void addComboBoxEjercicioValues()
  { /* Adding items of 'Ejercicio' list */
    comboboxEjercicio.removeItemListener(this);
    comboboxEjercicio.removeAll();
    comboboxEjercicio.addItems(ToolkitEjercicio.getYearItems(tipoPeriodoSeleccionado,ToolkitSAT.getCalendar(fechaActual,"dd/mm/aaaa"),keysImpuestoSeleccionado));
    if(comboboxEjercicio.getItemCount()>0)
    { comboboxEjercicio.setEnabled(true);
      comboboxEjercicio.select(comboboxEjercicio.getItemCount()-1);
      comboboxEjercicio.addItemListener(this);
    }
    else
    comboboxEjercicio.setEnabled(false);     
  }
  
  /**
   * Resets the declaration type to its first item, then lists the taxes for the selected tax type
   * and contributor type. Passing keysImpuestos lets the toolkit take the concepts already
   * captured into account.
   */
  private void addComboBoxImpuestoValues()
  { comboboxTipoPago.select(0);    
    comboboxImpuesto.removeItemListener(this);
    comboboxImpuesto.removeAll();
    comboboxImpuesto.addItems(ToolkitEjercicio.getTaxNames(ToolkitEjercicio.TAX_TYPE_KEYS[ToolkitSAT.getStringIndex(comboboxTipoImpuesto.getSelectedItem(),ToolkitEjercicio.TAX_TYPE_ITEMS)],rfc.getContributorTypeKey(),keysImpuestos));
    if(comboboxImpuesto.getItemCount()>0)
    { comboboxImpuesto.setEnabled(true);
      comboboxImpuesto.addItemListener(this);
    }
    else
    comboboxImpuesto.setEnabled(false);
  }
  
  /**
   * Lists the periods for the chosen year. The last period is preselected only when the chosen
   * year is the current year or later; for earlier years the combo's default selection is kept.
   */
  private void addComboBoxPeriodoValues()
  { /* Adding period list */
    comboboxPeriodo.removeItemListener(this);
    comboboxPeriodo.removeAll();
    comboboxPeriodo.addItems(ToolkitEjercicio.getPeriodItems(tipoPeriodoSeleccionado,comboboxEjercicio.getSelectedItem(),ToolkitSAT.getCalendar(fechaActual,"dd/mm/aaaa"),keysImpuestoSeleccionado));
    if(comboboxPeriodo.getItemCount()>0)
    { comboboxPeriodo.setEnabled(true);
      if((comboboxEjercicio.getItemCount()>0 && ToolkitSAT.getLongValue(comboboxEjercicio.getSelectedItem())>=
         ToolkitSAT.getLongValue(""+ToolkitSAT.getCalendar(fechaActual,"dd/mm/aaaa").get(Calendar.YEAR)))
         )
      comboboxPeriodo.select(comboboxPeriodo.getItemCount()-1);
      comboboxPeriodo.addItemListener(this);
    }
    else
    comboboxPeriodo.setEnabled(false);     
  }
      
  /**
   * Moves the typed amount and the selected label into listCargosAplicaciones as two rows: the
   * label, then the amount indented by six spaces. setCantidadesCalculadas and setValue read row
   * i+1 as the amount of label row i, and removal deletes both rows.
   */
  private void addListCargosAplicacionesValues(TextFieldSAT textFieldSAT)
  { if(textFieldSAT.equals(textfieldAplicaciones))
    { /* Adding values to 'Aplicaciones' list */
      // A blank, zero or negative amount (commas stripped) is ignored without any message.
      if(comboboxAplicaciones.getItemCount()>0 && ToolkitSAT.getLongValue(ToolkitSAT.removeSpecifiedCharacters(textfieldAplicaciones.getText(),','))>0)
      { listCargosAplicaciones.add(comboboxAplicaciones.getSelectedItem());
        listCargosAplicaciones.add("      "+ToolkitSAT.getAmount(textfieldAplicaciones.getText()));
        // Removing the chosen item from the combo stops the same application from being added
        // twice.
        comboboxAplicaciones.remove(comboboxAplicaciones.getSelectedIndex());
        textfieldAplicaciones.setText("");
        textfieldAplicaciones.requestFocus();
        // When the last application has been used, the inputs are disabled and focus moves to the
        // charges field.
        if(comboboxAplicaciones.getItemCount()==0)
        { comboboxAplicaciones.setEnabled(false);
          textfieldAplicaciones.setEnabled(false);
          buttonAgregarAplicaciones.setEnabled(false);
          textfieldCargosAdicionales.requestFocus();
        }
      }
    }
    else
    if(textFieldSAT.equals(textfieldCargosAdicionales))
    { if(comboboxCargosAdicionales.getItemCount()>0 && ToolkitSAT.getLongValue(ToolkitSAT.removeSpecifiedCharacters(textfieldCargosAdicionales.getText(),','))>0)
      { listCargosAplicaciones.add(comboboxCargosAdicionales.getSelectedItem());
        listCargosAplicaciones.add("      "+ToolkitSAT.getAmount(textfieldCargosAdicionales.getText()));
        comboboxCargosAdicionales.remove(comboboxCargosAdicionales.getSelectedIndex());
        textfieldCargosAdicionales.setText("");
        textfieldCargosAdicionales.requestFocus();
        // When the last charge has been used, its inputs are disabled and focus moves to the
        // applications field.
        if(comboboxCargosAdicionales.getItemCount()==0)
        { comboboxCargosAdicionales.setEnabled(false);
          textfieldCargosAdicionales.setEnabled(false);
          buttonAgregarCargosAdicionales.setEnabled(false);
          textfieldAplicaciones.requestFocus();
        }
      }
    }
    // The list and its delete button are enabled here but not disabled here;
    // removeListCargosAplicacionesValues disables them when the list empties.
    if(listCargosAplicaciones.getItemCount()>0) 
    { listCargosAplicaciones.setEnabled(true);
      buttonBorrarCargosAplicaciones.setEnabled(true);
    }
    /* Focused on 'textfieldACargo' */
    if(!comboboxAplicaciones.isEnabled() && !comboboxCargosAdicionales.isEnabled())
    textfieldACargo.requestFocus();
    // Recalculates through setCargosAplicacionesValues so the first-instalment rules are applied
    // again to the new totals.
    setCargosAplicacionesValues();
  }
                                                               
  /**
   * Rebuilds the whole detail list from the concept vectors, one block per concept ending in a
   * dashed separator, then resets the entry controls to the first tax type ready for the next
   * concept.
   */
  private void addListDetalleValues()
  { listDetalle.removeAll();
    for(int index=0;index<valuesImpuestos.size();index++)
    { String keys[]=(String [])keysImpuestos.elementAt(index),
             values[]=(String [])valuesImpuestos.elementAt(index);
      // Slot 0 of the keys holds the tax name shown as the block title.
      listDetalle.add(keys[0]);
      listDetalle.add("                              ");
      // The stored declaration type key is mapped back to its display label by index.
      listDetalle.add("   Tipo de pago: "+ToolkitSAT.DECLARATION_TYPE_ITEMS[ToolkitSAT.getStringIndex(values[4],ToolkitSAT.DECLARATION_TYPE_KEYS)]);
      String string="   Período: "+ToolkitSAT.getPeriodItem(values[2])+" del "+values[3];
      // Periods of the sixth period type are marked "[Liquidación]".
      if(ToolkitSAT.getPeriodTypeKey(values[2]).equals(ToolkitSAT.PERIOD_TYPE_KEYS[5]))
      string+=" [Liquidación]";
      listDetalle.add(string);
      listDetalle.add("                              ");
      // Slot 23 holds the prior payment date stored as aaaammdd; it is converted back to
      // dd/mm/aaaa before textual formatting.
      if(values[24]!=null)
      { listDetalle.add("   Monto pagado con anterioridad: "+ToolkitSAT.getAmount(values[24])+
                           " ["+ToolkitSAT.getDateTextualFormat(ToolkitSAT.getStringDate(ToolkitSAT.getCalendar(values[23],"aaaammdd"),"dd/mm/aaaa"),"dd/mm/aaaa")+"]"
                       );
        listDetalle.add("                              ");
      }
      if(values[6]!=null) 
      listDetalle.add("   Impuesto a cargo: "+ToolkitSAT.getAmount(values[6]));
      listDetalle.add("                              ");
      // Slots 7 to 9 are additional charges and 11 to 21 applications, labelled from
      // INFORMATIC_TAXES_KEYS[0]. The totals in slots 10 and 22 are not shown.
      for(int j=7;j<=9;j++)
      if(values[j]!=null)
      listDetalle.add("   "+ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][j]+": "+ToolkitSAT.getAmount(values[j]));
      listDetalle.add("                              ");
      for(int j=11;j<=21;j++)
      if(values[j]!=null)
      listDetalle.add("   "+ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][j]+": "+ToolkitSAT.getAmount(values[j]));
      listDetalle.add("                              ");
      if(values[26]!=null)
      { listDetalle.add("   Importe de la 1ra. parcialidad: "+ToolkitSAT.getAmount(values[26]));
        listDetalle.add("   Importe sin la 1ra. parcialidad: "+ToolkitSAT.getAmount(values[27]));
        listDetalle.add("                              ");
      }
      if(values[28]!=null)
      listDetalle.add("   Cantidad a favor: "+ToolkitSAT.getAmount(values[28]));
      if(values[29]!=null)
      listDetalle.add("   Cantidad a pagar: "+ToolkitSAT.getAmount(values[29]));
      listDetalle.add("                              ");
      if(values[35]!=null)
      listDetalle.add("   PTU: "+ToolkitSAT.getAmount(values[35]));
      if(values[36]!=null)
      listDetalle.add("   Fecha de la declaración del ejercicio: "+ToolkitSAT.getDateTextualFormat(ToolkitSAT.getStringDate(ToolkitSAT.getCalendar(values[36],"aaaammdd"),"dd/mm/aaaa"),"dd/mm/aaaa"));
      if(values[37]!=null)
      listDetalle.add("   Número de operación de recibido en el SAT: "+values[37]);
      listDetalle.add("--------------------------------------------------");
    }
    // Enables deletion only when something is listed; removeListDetalleValues disables these again
    // when the list empties.
    if(listDetalle.getItemCount()>0)
    { listDetalle.setEnabled(true);
      buttonBorrarConcepto.setEnabled(true);
    }
    /* Initializing group of fields of 'Pago' section */
    /* Adding items of 'Impuesto' list */
    comboboxTipoImpuesto.select(0);
    addComboBoxImpuestoValues();
    /* Getting keys of the selected tax */
    setClavesImpuestoSeleccionado();
    /* Present dictamen? */
    addCheckBoxValues();
    addComboBoxEjercicioValues();
    /* Adding 'Periodo' value */
    addComboBoxPeriodoValues();
    addCargosAplicacionesValues();
    addOtherValues();
    setCantidadesCalculadas();
  }
  
  /**
   * Sets PTU, declaration date and operation number from the selected tax, the dictamen state and
   * values already captured by earlier concepts.
   */
  private void addOtherValues()
  { /* Other fields */  
    textfieldPTU.setText("");
    textfieldFechaDeclaracion.setText("");
    textfieldNumeroOperacion.setText("");
    // PTU is shared across concepts: once any captured concept has a PTU value, that value is
    // shown and locked; otherwise the field is left editable.
    if(keysImpuestoSeleccionado[35]!=null)
    { textfieldPTU.setEnabled(true);
      for(int index=0;index<valuesImpuestos.size();index++)
      { String values[]=(String [])valuesImpuestos.elementAt(index);   
        if(values[35]!=null)
        { textfieldPTU.setText(ToolkitSAT.getAmount(values[35]));
          textfieldPTU.setEnabled(false);
          break;
        }
      }    
      if(textfieldPTU.getText().length()==0)
      textfieldPTU.setEnabled(true);
    }
    else
    textfieldPTU.setEnabled(false);
    // Dictamen checked means no declaration date or operation number is entered here; the loop
    // below can still override these states.
    if(checkboxPresentarDictamen.getState())
    { /* Not editable when 'Presentar dictamen?' is chosen */
      textfieldFechaDeclaracion.setEnabled(false);
      textfieldNumeroOperacion.setEnabled(false);
    }
    else
    { textfieldFechaDeclaracion.setEnabled(true);
      textfieldNumeroOperacion.setEnabled(true);
    }
    // The first earlier concept whose tax has slot 36 decides: a stored date and operation number
    // are copied in and locked, while a missing date locks both fields empty.
    if(keysImpuestoSeleccionado[36]!=null)
    for(int index=0;index<valuesImpuestos.size();index++)
    { String keys[]=(String [])keysImpuestos.elementAt(index),
             values[]=(String [])valuesImpuestos.elementAt(index);
      if(keys[36]!=null && values[36]!=null)
      { textfieldFechaDeclaracion.setText(ToolkitSAT.getStringDate(ToolkitSAT.getCalendar(values[36],"aaaammdd"),"dd/mm/aaaa"));
        textfieldFechaDeclaracion.setEnabled(false);
        textfieldNumeroOperacion.setText(values[37]);
        textfieldNumeroOperacion.setEnabled(false);
        break;  
      }
      else
      if(keys[36]!=null && values[36]==null)
      { textfieldFechaDeclaracion.setEnabled(false);
        textfieldNumeroOperacion.setEnabled(false); 
        break;  
      }
    }
    else
    { textfieldFechaDeclaracion.setEnabled(false);
      textfieldNumeroOperacion.setEnabled(false); }
  }
  
  /**
   * Builds a "key=value|" string starting with "||" from the RFC, the total actually paid, five
   * fixed empty keys and every captured concept. It reads the sorted vectors, so concepts appear
   * in ascending keys[31] order, and ends with two more empty keys and a closing "|". Returns "*"
   * until confirmation.
   */
  public String appEnviaCadOriginal()
  { if(valuesOK)
    { String string="||"+rfc.getKey()+"="+rfc.getValue()+"|";
      string+=(total_efectivamente_pagado.getKey()+"="+total_efectivamente_pagado.getValue()+"|");
      string+="20001=|20002=|40002=|40003=|40008=|";
      for(int index=0;index<valuesImpuestos.size();index++)
      { String keys[]=(String [])keysImpuestos.elementAt(index),
               values[]=(String [])valuesImpuestos.elementAt(index);
        // Fields are written in a fixed order: 2 to 4, 23, 5 to 21, 24, 22, 25 to 29, then 35 to
        // 37, skipping null slots. This order differs from plain index order.
        for(int j=2;j<=4;j++)
        if(values[j]!=null)
        string+=(keys[j]+"="+values[j]+"|");
        if(values[23]!=null)
        string+=(keys[23]+"="+values[23]+"|");
        for(int j=5;j<=21;j++)
        if(values[j]!=null)
        string+=(keys[j]+"="+values[j]+"|");
        if(values[24]!=null)
        string+=(keys[24]+"="+values[24]+"|");
        if(values[22]!=null)
        string+=(keys[22]+"="+values[22]+"|");
        for(int j=25;j<=29;j++)
        if(values[j]!=null)
        string+=(keys[j]+"="+values[j]+"|");
        if(values[35]!=null)
        string+=(keys[35]+"="+values[35]+"|");
        if(values[36]!=null)
        string+=(keys[36]+"="+values[36]+"|");
        if(values[37]!=null)
        string+=(keys[37]+"="+values[37]+"|");
      }
      string+="30003=|30004=";
      string+="|";
      return string;
    }
    return "*";
  }         
  
  /**
   * Builds the data string for submission: identification pairs, then each concept in capture
   * order from the *Imprime vectors, using the same field order as appEnviaCadOriginal, ending
   * with "EOF|". Returns "*" until confirmation.
   */
  public String appEnviaDatos()
  { if(valuesOK)
    { String string="";
      string+=(rfc.getKey()+"="+rfc.getValue()+"|");
      // isShowing tells the layouts apart: keyReleased replaces panel 1 with the card-holder name
      // field in card mode, so that field shows only on that path. The second surname is sent only
      // when it was typed.
      if(!textfieldNombreTarjetaTributaria.isShowing())
      { if(rfc.getContributorTypeKey().equals(ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[0]))
        { string+=(paterno.getKey()+"="+paterno.getValue()+"|");
          if(textfieldMaterno.getText().length()>0)
          string+=(materno.getKey()+"="+materno.getValue()+"|");
          string+=(nombre.getKey()+"="+nombre.getValue()+"|");
        }
        else
        string+=(razon_social.getKey()+"="+razon_social.getValue()+"|");
      }  
      else
      if(tarjetaTributariaOK && textfieldNombreTarjetaTributaria.isShowing()) 
      string+=(nombre_tarjeta_tributaria.getKey()+"="+nombre_tarjeta_tributaria.getValue()+"|");
      string+=(total_efectivamente_pagado.getKey()+"="+total_efectivamente_pagado.getValue()+"|");
      for(int index=0;index<valuesImpuestosImprime.size();index++)
      { String keys[]=(String [])keysImpuestosImprime.elementAt(index),
               values[]=(String [])valuesImpuestosImprime.elementAt(index);
        for(int j=2;j<=4;j++)
        if(values[j]!=null)
        string+=(keys[j]+"="+values[j]+"|");
        if(values[23]!=null)
        string+=(keys[23]+"="+values[23]+"|");
        for(int j=5;j<=21;j++)
        if(values[j]!=null)
        string+=(keys[j]+"="+values[j]+"|");
        if(values[24]!=null)
        string+=(keys[24]+"="+values[24]+"|");
        if(values[22]!=null)
        string+=(keys[22]+"="+values[22]+"|");
        for(int j=25;j<=29;j++)
        if(values[j]!=null)
        string+=(keys[j]+"="+values[j]+"|");
        if(values[35]!=null)
        string+=(keys[35]+"="+values[35]+"|");
        if(values[36]!=null)
        string+=(keys[36]+"="+values[36]+"|");
        if(values[37]!=null)
        string+=(keys[37]+"="+values[37]+"|");
      }
      string+="EOF|";
      return string;
    }
    return "*";
  }   
  
  /**
   * Builds the printable string as "description:value|" pairs, in capture order, with amounts
   * formatted by getAmount, period and type keys turned back into labels and dates written out in
   * text. Ends with "EOF|", or returns "*" until confirmation.
   */
  public String appEnviaImpresion()
  { if(valuesOK)
    { String string="";
      string+=(rfc.getDescription()+":"+rfc.getPrintValue()+"|");
      if(!textfieldNombreTarjetaTributaria.isShowing())
      { if(rfc.getContributorTypeKey().equals(ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[0]))
        { string+=(paterno.getDescription()+":"+paterno.getPrintValue()+"|");
          if(textfieldMaterno.getText().length()>0)
          string+=(materno.getDescription()+":"+materno.getPrintValue()+"|");
          string+=(nombre.getDescription()+":"+nombre.getPrintValue()+"|");
        }  
        else
        string+=(razon_social.getDescription()+":"+razon_social.getPrintValue()+"|");
      }  
      else
      if(tarjetaTributariaOK && textfieldNombreTarjetaTributaria.isShowing())
      string+=(nombre_tarjeta_tributaria.getDescription()+":"+nombre_tarjeta_tributaria.getPrintValue()+"|");
      string+=(total_efectivamente_pagado.getDescription()+":"+ToolkitSAT.getAmount(total_efectivamente_pagado.getValue())+"|");
      for(int index=0;index<valuesImpuestosImprime.size();index++)
      { String keys[]=(String [])keysImpuestosImprime.elementAt(index),
               values[]=(String [])valuesImpuestosImprime.elementAt(index);
        string+=(keys[0]+"|");
        if(values[2]!=null)
        string+=(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][2]+":"+ToolkitSAT.getPeriodItem(values[2])+"|"); 
        if(values[3]!=null)
        string+=(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][3]+":"+values[3]+"|");
        if(values[4]!=null)
        string+=(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][4]+":"+ToolkitSAT.DECLARATION_TYPE_ITEMS[ToolkitSAT.getStringIndex(values[4],ToolkitSAT.DECLARATION_TYPE_KEYS)]+"|");
        if(values[5]!=null)
        string+=(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][5]+":"+ToolkitSAT.getAmount(values[5])+"|");
        if(values[6]!=null)
        string+=(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][6]+":"+ToolkitSAT.getAmount(values[6])+"|");
        // The loop runs to 10 but skips it, so only charges 7 to 9 are printed; the contributions
        // total in slot 10 is left out.
        for(int j=7;j<=10;j++)
        if(values[j]!=null && j!=10)
        string+=(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][j]+":"+ToolkitSAT.getAmount(values[j])+"|");
        // Application amounts are printed in parentheses.
        for(int j=11;j<=21;j++)
        if(values[j]!=null)
        string+=(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][j]+":("+ToolkitSAT.getAmount(values[j])+")"+"|");
        if(values[25]!=null)
        string+=(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][25]+":"+ToolkitSAT.getAmount(values[25])+"|");
        // The prior payment amount (slot 24) is printed only when a prior payment date (slot 23)
        // exists.
        if(values[23]!=null)
        { string+=(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][23]+":"+ToolkitSAT.getDateTextualFormat(ToolkitSAT.getStringDate(ToolkitSAT.getCalendar(values[23],"aaaammdd"),"dd/mm/aaaa"),"dd/mm/aaaa")+"|");
          string+=(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][24]+":"+ToolkitSAT.getAmount(values[24])+"|");
        }
        for(int j=26;j<=29;j++)
        if(values[j]!=null)
        string+=(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][j]+":"+ToolkitSAT.getAmount(values[j])+"|");
        if(values[35]!=null)
        string+=(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][35]+":"+ToolkitSAT.getAmount(values[35])+"|");
        if(values[36]!=null)
        string+=(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][36]+":"+ToolkitSAT.getDateTextualFormat(ToolkitSAT.getStringDate(ToolkitSAT.getCalendar(values[36],"aaaammdd"),"dd/mm/aaaa"),"dd/mm/aaaa")+"|");
        if(values[37]!=null)
        string+=(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][37]+":"+values[37]+"|");
      }  
      string+="EOF|";
      return string;
    }
    return "*";
  }  

  /**
   * Disables every entry control after confirmation. buttonBorrarTodo stays enabled so the user
   * can still start over; the RFC fields were already disabled by setRFC.
   */
  private void disabled()
  { textfieldPaterno.setEnabled(false);
    textfieldMaterno.setEnabled(false);
    textfieldNombre.setEnabled(false);
    textfieldNombreTarjetaTributaria.setEnabled(false);
    textfieldRazonSocial.setEnabled(false);
    comboboxTipoImpuesto.setEnabled(false);
    comboboxImpuesto.setEnabled(false);
    checkboxPresentarDictamen.setEnabled(false);
    textfieldFechaDeclaracion.setEnabled(false);
    textfieldNumeroOperacion.setEnabled(false);
    comboboxTipoPago.setEnabled(false);
    comboboxEjercicio.setEnabled(false);
    comboboxPeriodo.setEnabled(false);
    textfieldACargo.setEnabled(false);
    textfieldPTU.setEnabled(false);
    comboboxCargosAdicionales.setEnabled(false);
    textfieldCargosAdicionales.setEnabled(false);
    buttonAgregarCargosAdicionales.setEnabled(false);
    comboboxAplicaciones.setEnabled(false);
    textfieldAplicaciones.setEnabled(false);
    buttonAgregarAplicaciones.setEnabled(false);
    listCargosAplicaciones.setEnabled(false);
    buttonBorrarCargosAplicaciones.setEnabled(false);
    textfieldMontoAnterior.setEnabled(false);
    textfieldFechaAnterior.setEnabled(false);
    textfield1raParcialidad.setEnabled(false);
    buttonAgregarConcepto.setEnabled(false);
    buttonBorrarConcepto.setEnabled(false);
    buttonConfirmarDatos.setEnabled(false);
  }  
  
  /**
   * Builds the XML document: an IDENTIFICACION block from the concept objects, then one CONCEPTOS
   * element per concept in sorted order, each holding CONCEPTO entries with key, description,
   * value and print value. Returns "*" until confirmation.
   */
  public String getXMLValue()
  { String xml="";
    if(valuesOK)
    { xml="<?xml version=\"1.0\" ?>";
      xml+="<EJERCICIO><IDENTIFICACION>";
      xml+=rfc.getXMLValue();
      xml+=paterno.getXMLValue();
      xml+=materno.getXMLValue();
      xml+=nombre.getXMLValue();
      xml+=nombre_tarjeta_tributaria.getXMLValue();
      xml+=razon_social.getXMLValue();
      xml+=total_efectivamente_pagado.getXMLValue();
      xml+="</IDENTIFICACION>";
      for(int index=0;index<valuesImpuestos.size();index++)
      { String keys[]=(String [])keysImpuestos.elementAt(index),
               values[]=(String [])valuesImpuestos.elementAt(index);
        xml+="<CONCEPTOS>";
        // The first entry of each concept uses keys[1] as CLAVE and the tax name in keys[0] as
        // both value and print value.
        xml+="<CONCEPTO><CLAVE>"+keys[1]+"</CLAVE>"+
                 "<DESCRIPCION>"+ToolkitSAT.getXMLFormat(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][0])+"</DESCRIPCION>"+
                 "<VALOR>"+ToolkitSAT.getXMLFormat(keys[0])+"</VALOR>"+
                 "<VALORIMPRESION>"+ToolkitSAT.getXMLFormat(keys[0])+"</VALORIMPRESION>"+
            "</CONCEPTO>";
        if(values[2]!=null)
        xml+="<CONCEPTO><CLAVE>"+keys[2]+"</CLAVE>"+
                 "<DESCRIPCION>"+ToolkitSAT.getXMLFormat(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][2])+"</DESCRIPCION>"+
                 "<VALOR>"+values[2]+"</VALOR>"+
                 "<VALORIMPRESION>"+ToolkitSAT.getXMLFormat(ToolkitSAT.getPeriodItem(values[2]))+"</VALORIMPRESION>"+
            "</CONCEPTO>";
        if(values[3]!=null)
        xml+="<CONCEPTO><CLAVE>"+keys[3]+"</CLAVE>"+
                 "<DESCRIPCION>"+ToolkitSAT.getXMLFormat(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][3])+"</DESCRIPCION>"+
                 "<VALOR>"+values[3]+"</VALOR>"+
                 "<VALORIMPRESION>"+ToolkitSAT.getXMLFormat(values[3])+"</VALORIMPRESION>"+
            "</CONCEPTO>";
        if(values[4]!=null)
        xml+="<CONCEPTO><CLAVE>"+keys[4]+"</CLAVE>"+
                 "<DESCRIPCION>"+ToolkitSAT.getXMLFormat(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][4])+"</DESCRIPCION>"+
                 "<VALOR>"+values[4]+"</VALOR>"+
                 "<VALORIMPRESION>"+ToolkitSAT.getXMLFormat(ToolkitSAT.DECLARATION_TYPE_ITEMS[ToolkitSAT.getStringIndex(values[4],ToolkitSAT.DECLARATION_TYPE_KEYS)])+"</VALORIMPRESION>"+
            "</CONCEPTO>";
        if(values[23]!=null)
        xml+="<CONCEPTO><CLAVE>"+keys[23]+"</CLAVE>"+
                 "<DESCRIPCION>"+ToolkitSAT.getXMLFormat(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][23])+"</DESCRIPCION>"+
                 "<VALOR>"+values[23]+"</VALOR>"+
                 "<VALORIMPRESION>"+ToolkitSAT.getXMLFormat(ToolkitSAT.getDateTextualFormat(ToolkitSAT.getStringDate(ToolkitSAT.getCalendar(values[23],"aaaammdd"),"dd/mm/aaaa"),"dd/mm/aaaa"))+"</VALORIMPRESION>"+
            "</CONCEPTO>";
        // Amount print values are built as "$" plus the getAmount text plus ".00", so whole-unit
        // amounts are shown with zero cents.
        for(int j=5;j<=21;j++)
        if(values[j]!=null)
        xml+="<CONCEPTO><CLAVE>"+keys[j]+"</CLAVE>"+
                 "<DESCRIPCION>"+ToolkitSAT.getXMLFormat(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][j])+"</DESCRIPCION>"+
                 "<VALOR>"+values[j]+"</VALOR>"+
                 "<VALORIMPRESION>"+ToolkitSAT.getXMLFormat("$"+ToolkitSAT.getAmount(values[j])+".00")+"</VALORIMPRESION>"+
            "</CONCEPTO>";
        if(values[24]!=null)
        xml+="<CONCEPTO><CLAVE>"+keys[24]+"</CLAVE>"+
                 "<DESCRIPCION>"+ToolkitSAT.getXMLFormat(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][24])+"</DESCRIPCION>"+
                 "<VALOR>"+values[24]+"</VALOR>"+
                 "<VALORIMPRESION>"+ToolkitSAT.getXMLFormat("$"+ToolkitSAT.getAmount(values[24])+".00")+"</VALORIMPRESION>"+
            "</CONCEPTO>";
        if(values[22]!=null)
        xml+="<CONCEPTO><CLAVE>"+keys[22]+"</CLAVE>"+
                 "<DESCRIPCION>"+ToolkitSAT.getXMLFormat(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][22])+"</DESCRIPCION>"+
                 "<VALOR>"+values[22]+"</VALOR>"+
                 "<VALORIMPRESION>"+ToolkitSAT.getXMLFormat("$"+ToolkitSAT.getAmount(values[22])+".00")+"</VALORIMPRESION>"+
            "</CONCEPTO>";
        for(int j=25;j<=29;j++)
        if(values[j]!=null)
        xml+="<CONCEPTO><CLAVE>"+keys[j]+"</CLAVE>"+
                 "<DESCRIPCION>"+ToolkitSAT.getXMLFormat(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][j])+"</DESCRIPCION>"+
                 "<VALOR>"+values[j]+"</VALOR>"+
                 "<VALORIMPRESION>"+ToolkitSAT.getXMLFormat("$"+ToolkitSAT.getAmount(values[j])+".00")+"</VALORIMPRESION>"+
            "</CONCEPTO>";
        if(values[35]!=null)
        xml+="<CONCEPTO><CLAVE>"+keys[35]+"</CLAVE>"+
                 "<DESCRIPCION>"+ToolkitSAT.getXMLFormat(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][35])+"</DESCRIPCION>"+
                 "<VALOR>"+values[35]+"</VALOR>"+
                 "<VALORIMPRESION>"+ToolkitSAT.getXMLFormat("$"+ToolkitSAT.getAmount(values[35])+".00")+"</VALORIMPRESION>"+
            "</CONCEPTO>";
        if(values[36]!=null)
        xml+="<CONCEPTO><CLAVE>"+keys[36]+"</CLAVE>"+
                 "<DESCRIPCION>"+ToolkitSAT.getXMLFormat(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][36])+"</DESCRIPCION>"+
                 "<VALOR>"+values[36]+"</VALOR>"+
                 "<VALORIMPRESION>"+ToolkitSAT.getXMLFormat(ToolkitSAT.getDateTextualFormat(ToolkitSAT.getStringDate(ToolkitSAT.getCalendar(values[36],"aaaammdd"),"dd/mm/aaaa"),"dd/mm/aaaa"))+"</VALORIMPRESION>"+
            "</CONCEPTO>";
        if(values[37]!=null)
        xml+="<CONCEPTO><CLAVE>"+keys[37]+"</CLAVE>"+
                 "<DESCRIPCION>"+ToolkitSAT.getXMLFormat(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][37])+"</DESCRIPCION>"+
                 "<VALOR>"+values[37]+"</VALOR>"+
                 "<VALORIMPRESION>"+ToolkitSAT.getXMLFormat(values[37])+"</VALORIMPRESION>"+
            "</CONCEPTO>";
        xml+="</CONCEPTOS>";
      }  
      xml+="</EJERCICIO>";
      return xml;
    }
    return "*";
  }  
  
  /**
   * Runs the refresh chain from the step the changed control affects. A tax-type change runs the
   * full chain, a tax change starts at the key lookup, declaration type and period changes redo
   * only the payment section, and a year change first rebuilds the periods. SELECTED is checked so
   * the DESELECTED event of a swap does not refresh twice.
   */
  public void itemStateChanged(ItemEvent itemEvent)
  { if(itemEvent.getSource().equals(comboboxTipoImpuesto))
    { if(itemEvent.getStateChange()==ItemEvent.SELECTED)
      { addComboBoxImpuestoValues();
        setClavesImpuestoSeleccionado();
        addCheckBoxValues();
        addComboBoxEjercicioValues();
        addComboBoxPeriodoValues();
        addCargosAplicacionesValues();
        addOtherValues();
        setCantidadesCalculadas();
      }  
    } 
    else
    if(itemEvent.getSource().equals(comboboxImpuesto))
    { if(itemEvent.getStateChange()==ItemEvent.SELECTED)
      { setClavesImpuestoSeleccionado();
        addCheckBoxValues();
        addComboBoxEjercicioValues();
        addComboBoxPeriodoValues();
        addCargosAplicacionesValues();
        addOtherValues();
        setCantidadesCalculadas();
      }  
    } 
    else
    if(itemEvent.getSource().equals(checkboxPresentarDictamen))
    { if(itemEvent.getStateChange()==ItemEvent.SELECTED || itemEvent.getStateChange()==ItemEvent.DESELECTED)
      addOtherValues();
    }  
    else
    if(itemEvent.getSource().equals(comboboxTipoPago))
    { if(itemEvent.getStateChange()==ItemEvent.SELECTED)
      { addCargosAplicacionesValues();
        addOtherValues();
        setCantidadesCalculadas();
      }  
    }
    else
    if(itemEvent.getSource().equals(comboboxPeriodo))
    { if(itemEvent.getStateChange()==ItemEvent.SELECTED)
      { addCargosAplicacionesValues();
        addOtherValues();
        setCantidadesCalculadas();
      }  
    }
    else
    if(itemEvent.getSource().equals(comboboxEjercicio))
    { if(itemEvent.getStateChange()==ItemEvent.SELECTED)
      { addComboBoxPeriodoValues();
        addCargosAplicacionesValues();
        addOtherValues();
        setCantidadesCalculadas();
      }  
    }
    else
    if(itemEvent.getSource().equals(comboboxCargosAdicionales))
    { if(itemEvent.getStateChange()==ItemEvent.SELECTED)
      textfieldCargosAdicionales.requestFocus();
    } 
    else
    if(itemEvent.getSource().equals(comboboxAplicaciones))
    { if(itemEvent.getStateChange()==ItemEvent.SELECTED)
      textfieldAplicaciones.requestFocus();
    }    
  } 
  
  public void keyPressed(KeyEvent keyEvent)
  { }   
  
  public void keyTyped(KeyEvent keyEvent)
  { }   
  
  /**
   * In card mode the RFC field supplies both the RFC and a holder name. With an RFC but no name,
   * the single name field is shown and enabled for typing. With both, the name is filled in and
   * locked. Panel 1 is replaced in both cases, so later isShowing checks take the card path.
   */
  public void keyReleased(KeyEvent keyEvent)
  { /* Reading RFC and name from 'Tarjetas tributarias' */
    if(keyEvent.getSource().equals(textfieldRFC) && tarjetaTributariaOK)
    { String rfcString=textfieldRFC.getRFC(),nombreString=textfieldRFC.getNombre();
      if(rfcString.length()!=0 && nombreString.length()==0)
      { textfieldConfirmarRFC.setText(rfcString);
        textfieldNombreTarjetaTributaria.setEnabled(true);
        panelComponentes[1].removeAll();
        panelComponentes[1].addComponent(new LabelSAT("Nombre:",Label.LEFT),      0,0,1,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
        panelComponentes[1].addComponent(textfieldNombreTarjetaTributaria,        1,0,1,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
        // validate and repaint are needed after changing a container's children, so the new layout
        // becomes visible.
        validate();
        repaint();
        setRFC();
        comboboxTipoImpuesto.requestFocus();        
      } 
      if(rfcString.length()!=0 && nombreString.length()!=0)
      { textfieldConfirmarRFC.setText(rfcString);
        textfieldNombreTarjetaTributaria.setText(nombreString);
        panelComponentes[1].removeAll();
        panelComponentes[1].addComponent(new LabelSAT("Nombre:",Label.LEFT),      0,0,1,1, 0.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
        panelComponentes[1].addComponent(textfieldNombreTarjetaTributaria,        1,0,1,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
        validate();
        repaint();
        setRFC();
        textfieldNombreTarjetaTributaria.setEnabled(false);
        comboboxTipoImpuesto.requestFocus();
      }  
    } 
    // Typing in the amount due, the prior amount or the first instalment recalculates at once
    // through the first-instalment rules.
    if(keyEvent.getSource().equals(textfieldACargo) || keyEvent.getSource().equals(textfieldMontoAnterior) || keyEvent.getSource().equals(textfield1raParcialidad))    
    setCargosAplicacionesValues();
  }
  
  /**
   * Keeps a capture-order copy of the concept vectors, then bubble-sorts the originals in place by
   * the numeric value of keys[31]. Example: values 30, 10, 20 become 10, 20, 30 after the passes.
   * The strict ">" never swaps equal values, so ties keep capture order.
   */
  private void orderValues()
  { /* Remember real order of keys */
    keysImpuestosImprime=new Vector<String[]>();
    // The copies hold the same array objects, not duplicates; only the order of elements differs
    // between the two vectors.
    for(int index=0;index<keysImpuestos.size();index++)
    { keysImpuestosImprime.addElement(keysImpuestos.elementAt(index)); }
    /* Remember real order of values */
    valuesImpuestosImprime=new Vector<String[]>();
    for(int index=0;index<valuesImpuestos.size();index++)
    { valuesImpuestosImprime.addElement(valuesImpuestos.elementAt(index)); }
    /* Ordering 'keysImpuestos' and 'valuesImpuestos' */
    for(int i=0;i<keysImpuestos.size();i++)
    for(int j=0;j<keysImpuestos.size()-1;j++)
    { String key[]=(String [])keysImpuestos.elementAt(j),
             keyNext[]=(String [])keysImpuestos.elementAt(j+1),
             value[]=(String [])valuesImpuestos.elementAt(j),
             valueNext[]=(String [])valuesImpuestos.elementAt(j+1);
      // The same swap is applied to both vectors so each keys array stays paired with its values.
      if(ToolkitSAT.getLongValue(key[31])>ToolkitSAT.getLongValue(keyNext[31]))
      { keysImpuestos.setElementAt(keyNext,j);
        keysImpuestos.setElementAt(key,j+1);
        valuesImpuestos.setElementAt(valueNext,j);
        valuesImpuestos.setElementAt(value,j+1);
      }  
    }
  }
  
  /**
   * Deletes a charge or application only when the selected row is a label row accepted by
   * isStringAccept; selecting an amount row does nothing.
   */
  private void removeListCargosAplicacionesValues()
  { if(ToolkitSAT.isStringAccept(listCargosAplicaciones.getSelectedItem(),ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0]))
    { int index=listCargosAplicaciones.getSelectedIndex();
      // After the label row is removed, its amount row moves up to the same index, so removing
      // that index again deletes the pair.
      listCargosAplicaciones.remove(index);
      listCargosAplicaciones.select(index);
      listCargosAplicaciones.remove(index);
      // Both combos are rebuilt so the removed entry can be chosen again.
      addComboBoxAplicacionesValues();
      addComboBoxCargosAdicionalesValues();
    }  
    if(listCargosAplicaciones.getItemCount()==0)
    { listCargosAplicaciones.setEnabled(false);
      buttonBorrarCargosAplicaciones.setEnabled(false);
      /* Focused on 'textfieldACargo' */
      textfieldACargo.requestFocus();
    }
    setCargosAplicacionesValues();
  }        
  
  /**
   * Deletes the concept whose block is selected in the detail list. The selection must be on the
   * first row of a block; any other row deletes nothing.
   */
  private void removeListDetalleValues()
  { Vector<String> vector=new Vector<String>();
    /* Adding initial index */
    if(valuesImpuestos.size()>=1)
    { vector.addElement("0");
      // Block starts are row 0 and each row after a dashed separator. The loop stops before the
      // last row, so the final separator does not add a start past the end. Position j in this
      // vector is concept j in the parallel vectors.
      for(int index=1;index<listDetalle.getItemCount()-1;index++)
      { /* Adding next initial indexes */
        if(listDetalle.getItem(index).equals("--------------------------------------------------"))
        vector.addElement(index+1+"");
      }
    } 

    /* Removing from 'Detalle' lists and 'Vectors' */    
    for(int i=0;i<listDetalle.getItemCount();i++)
    for(int j=0;j<vector.size();j++)
    if(listDetalle.isIndexSelected(i) && listDetalle.getSelectedIndex()==Integer.parseInt(vector.elementAt(j)))
    for( ;; )
    { if(listDetalle.getSelectedItem().equals("--------------------------------------------------"))
      { /* Removing from 'Detalle' list */
        // Rows are removed one by one from the block start up to and including its separator.
        // Re-selecting row i after each removal keeps the selection on the next row of the block.
        listDetalle.remove(listDetalle.getSelectedIndex());
        listDetalle.select(i);
        /* Remove from 'keysImpuestos' and 'valuesImpuestos' */
        keysImpuestos.removeElementAt(j);
        valuesImpuestos.removeElementAt(j);
        break;
      }
      listDetalle.remove(listDetalle.getSelectedIndex());
      listDetalle.select(i);
    }
    /* Refresh 'comboboxImpuesto' */
    if(vector.size()!=valuesImpuestos.size())
    { /* Remembering selected item */
      String selectedString=comboboxImpuesto.getSelectedItem();
      addComboBoxImpuestoValues();
      comboboxImpuesto.removeItemListener(this);
      comboboxImpuesto.select(selectedString);
      comboboxImpuesto.addItemListener(this);
    }
    if(listDetalle.getItemCount()==0)
    { listDetalle.setEnabled(false);
      buttonBorrarConcepto.setEnabled(false);
    }  
    textfieldACargo.requestFocus();
    /* Refresh other fields after removing 'listDetalle' items */
    addCheckBoxValues();
    addOtherValues();
    setCantidadesCalculadas();
  }   
  
  /**
   * Starts over by running init again on the same instance, then validate lays out the new
   * component tree.
   */
  public void reset()
  { init();
    validate();
  }         
  
  /**
   * Computes every derived amount. Example: cargo 1,000 plus an added charge of 200 gives
   * contributions of 1,200. An application of 300 leaves cantidadCargo at 900. With a prior
   * payment of 100 and no first instalment, cantidadPagar is 800. With a first instalment of 300,
   * sin1raParcialidad is 900-(100+300)=500 and cantidadPagar is 300. With a prior payment of
   * 1,000, cantidadFavor is 100 and cantidadPagar is 0.
   */
  public void setCantidadesCalculadas()
  { /* Initializing values '0' to 'long' numeric type variables */
    cantidadPagar=0;
    cantidadFavor=0;
    cantidadCargo=0;
    sin1raParcialidad=0;
    primeraParcialidad=0;
    montoAnterior=0;
    totalAplicaciones=0;    
    totalContribuciones=0;
    montoAnterior=ToolkitSAT.getLongValue(ToolkitSAT.removeSpecifiedCharacters(textfieldMontoAnterior.getText(),','));
    totalContribuciones=ToolkitSAT.getLongValue(ToolkitSAT.removeSpecifiedCharacters(textfieldACargo.getText(),','));
    // Rows are matched against label names, and the amount is read from the next row. Amount rows
    // start with spaces, so they never match a label.
    if(listCargosAplicaciones.getItemCount()>0)
    { for(int i=0;i<listCargosAplicaciones.getItemCount();i++)
      { if(listCargosAplicaciones.getItem(i).equals(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][7]) ||
           listCargosAplicaciones.getItem(i).equals(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][8]) ||
           listCargosAplicaciones.getItem(i).equals(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][9])
           )
        totalContribuciones+=ToolkitSAT.getLongValue(ToolkitSAT.removeSpecifiedCharacters(ToolkitSAT.getTrimString(listCargosAplicaciones.getItem(i+1)),','));
        /* Getting value of 'Total de las aplicaciones' */
        if(listCargosAplicaciones.getItem(i).equals(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][11]) || 
           listCargosAplicaciones.getItem(i).equals(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][12]) ||
           listCargosAplicaciones.getItem(i).equals(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][13]) ||
           listCargosAplicaciones.getItem(i).equals(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][14]) ||
           listCargosAplicaciones.getItem(i).equals(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][15]) ||
           listCargosAplicaciones.getItem(i).equals(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][16]) ||
           listCargosAplicaciones.getItem(i).equals(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][17]) ||
           listCargosAplicaciones.getItem(i).equals(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][18]) ||
           listCargosAplicaciones.getItem(i).equals(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][19]) ||
           listCargosAplicaciones.getItem(i).equals(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][20]) ||
           listCargosAplicaciones.getItem(i).equals(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][21])
           )
        totalAplicaciones+=ToolkitSAT.getLongValue(ToolkitSAT.removeSpecifiedCharacters(ToolkitSAT.getTrimString(listCargosAplicaciones.getItem(i+1)),','));
      }  
    } 
    /* Setting value of 'cantidadCargo' */
    cantidadCargo=totalContribuciones-totalAplicaciones;
    /* Setting value of 'sin1raParcialidad' */
    primeraParcialidad=ToolkitSAT.getLongValue(ToolkitSAT.removeSpecifiedCharacters(textfield1raParcialidad.getText(),','));
    /* if value of '1raParcialidad' is greater than 0 */
    if(primeraParcialidad>0)
    sin1raParcialidad=cantidadCargo-(montoAnterior+primeraParcialidad);
    // An amount in favour exists only when more was paid before than is now due.
    if(montoAnterior>cantidadCargo)
    { /* Setting value of 'cantidadFavor' */
      cantidadFavor=Math.abs(cantidadCargo-montoAnterior);
    }  
    /* Setting value of 'cantidadPagar' */    
    if(ToolkitSAT.getLongValue(ToolkitSAT.removeSpecifiedCharacters(textfield1raParcialidad.getText(),','))>0)
    cantidadPagar=ToolkitSAT.getLongValue(ToolkitSAT.removeSpecifiedCharacters(textfield1raParcialidad.getText(),','));
    else
    if(cantidadFavor>0)
    cantidadPagar=0;
    else
    cantidadPagar=cantidadCargo-montoAnterior;
    /* Other fields */  
    textfieldSin1raParcialidad.setText(ToolkitSAT.getAmount(sin1raParcialidad+""));
    textfieldCantidadCargo.setText(ToolkitSAT.getAmount(cantidadCargo+""));
    textfieldCantidadFavor.setText(ToolkitSAT.getAmount(cantidadFavor+""));
    textfieldCantidadPagar.setText(ToolkitSAT.getAmount(cantidadPagar+""));
    // The total actually paid is taken from all captured concepts, not from the amounts currently
    // being entered.
    textfieldTotalEfectivamentePagado.setText(ToolkitSAT.getAmount(ToolkitEjercicio.getTotalPayment(valuesImpuestos)));
  }
  
  /**
   * Applies the first-instalment rules around a recalculation. An instalment requires an amount
   * due that the toolkit does not exclude for the period, year and tax. It is cleared when nothing
   * remains after the prior payment, or when an amount in favour exists. The amounts are
   * recomputed after each clearing because removing the instalment changes cantidadPagar and
   * sin1raParcialidad.
   */
  private void setCargosAplicacionesValues()
  { /* Selectting 'periodoSeleccionado' value */
    setPeriodoSeleccionado();
    if(textfieldACargo.getText().length()>0)
    { if(!ToolkitEjercicio.isFirstPartialityExcluded(periodoSeleccionado,comboboxEjercicio.getSelectedItem(),keysImpuestoSeleccionado))
      textfield1raParcialidad.setEnabled(true);
    } 
    if(textfieldACargo.getText().length()==0)
    { textfield1raParcialidad.setEnabled(false);
      textfield1raParcialidad.setText("");
    }
    setCantidadesCalculadas();
    if(cantidadCargo-montoAnterior==0)
    { /* Disabling and clearing '1ra. parcialidad' */
      textfield1raParcialidad.setEnabled(false);
      textfield1raParcialidad.setText("");
    }
    setCantidadesCalculadas();
    if(cantidadFavor>0)
    { textfield1raParcialidad.setEnabled(false);
      textfield1raParcialidad.setText("");
      textfieldSin1raParcialidad.setText("0");
      setCantidadesCalculadas();
    }  
  }
  
  /**
   * Looks up the key array for the selected tax, tax type and contributor type. The tax-type label
   * is mapped to its key by index, so TAX_TYPE_ITEMS and TAX_TYPE_KEYS must stay aligned.
   */
  private void setClavesImpuestoSeleccionado()
  { /* Selectting values of 'keysImpuestoSeleccionado' */
    keysImpuestoSeleccionado=ToolkitEjercicio.getInformaticTaxKeys(comboboxImpuesto.getSelectedItem(),ToolkitEjercicio.TAX_TYPE_KEYS[ToolkitSAT.getStringIndex(comboboxTipoImpuesto.getSelectedItem(),ToolkitEjercicio.TAX_TYPE_ITEMS)],rfc.getContributorTypeKey());
  }
                                                                  
  /**
   * Validates identification before confirmation. It requires at least one concept, resets every
   * concept object and sets only the values that fit the layout shown and the contributor type.
   * Any SATException propagates to actionPerformed, which shows it and focuses its source.
   */
  private void setIdentifyValues() throws SATException
  { if(valuesImpuestos.size()==0)
    throw new SATException("Debe capturar al menos un concepto.",textfieldACargo);
    rfc.reset();
    paterno.reset();
    materno.reset();
    nombre.reset();
    nombre_tarjeta_tributaria.reset();
    razon_social.reset();
    total_efectivamente_pagado.reset();
    /* Setting 'rfc' of 'rfc' */
    rfc.setValue(textfieldRFC.getText());
    // The same isShowing and contributor-type branches as setRFC and the exports decide which
    // names are validated, so the same fields are checked and sent.
    if(!textfieldNombreTarjetaTributaria.isShowing())
    { if(rfc.getContributorTypeKey().equals(ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[0]))
      { /* Setting 'paterno' of 'paterno' */
        paterno.setValue(textfieldPaterno.getText());
        /* Setting 'materno' of 'materno' */
        if(textfieldMaterno.getText().length()>0)
        materno.setValue(textfieldMaterno.getText());
        /* Setting 'nombre' of 'nombre' */    
        nombre.setValue(textfieldNombre.getText());
      }
      else
      /* Setting 'razon_social' of 'razon_social' */    
      razon_social.setValue(textfieldRazonSocial.getText());
    }  
    else
    if(tarjetaTributariaOK && textfieldNombreTarjetaTributaria.isShowing())
    /* Setting 'nombre_tarjeta_tributaria' of 'nombre_tarjeta_tributaria' */
    nombre_tarjeta_tributaria.setValue(textfieldNombreTarjetaTributaria.getText());
    /* Setting 'total_efectivamente_pagado' of 'total_efectivamente_pagado' */
    total_efectivamente_pagado.setValue(ToolkitSAT.removeSpecifiedCharacters(textfieldTotalEfectivamentePagado.getText(),','));
  }  
  
  /**
   * Translates the chosen period label into its key. It only does so for the period type
   * setTipoPeriodoSeleccionado assigns, and it needs tipoPeriodoSeleccionado to be non-null, so
   * setRFC must have run first.
   */
  private void setPeriodoSeleccionado()
  { if(tipoPeriodoSeleccionado.equals(ToolkitSAT.PERIOD_TYPE_KEYS[7]))
    /* Selectting values of 'periodoSeleccionado' */
    periodoSeleccionado=ToolkitSAT.YEAR_PERIOD_KEYS[ToolkitSAT.getStringIndex(comboboxPeriodo.getSelectedItem(),ToolkitSAT.YEAR_PERIOD_ITEMS)]; 
  }  
  
  /**
   * Validates the RFC, requires an exact match with the confirmation text, then opens the form and
   * runs the full refresh chain. A mismatch or an invalid RFC shows a message and returns focus
   * without enabling anything.
   */
  private void setRFC()
  { try 
    { /* Setting RFC value */
      rfc.setValue(textfieldRFC.getText());
      /* Confirming 'RFC' */
      if(textfieldRFC.getText().equals(textfieldConfirmarRFC.getText()))
      { /* Disabled: 'textfieldRFC', 'textfieldConfirmarRFC', 'buttonContinuar' */
        textfieldRFC.setEnabled(false);
        textfieldConfirmarRFC.setEnabled(false);
        buttonContinuar.setEnabled(false);
        /* Enabled: 'comboboxTipoImpuesto', 'comboboxTipoPago', 'buttonAgregarConcepto', 
        'buttonConfirmarDatos' and 'buttonBorrarTodo' */
        comboboxTipoImpuesto.setEnabled(true);
        comboboxTipoPago.setEnabled(true);
        buttonAgregarConcepto.setEnabled(true);
        buttonConfirmarDatos.setEnabled(true);
        buttonBorrarTodo.setEnabled(true);
        // Without the card-holder layout, the first contributor type gets surnames and name. The
        // moral type gets panel 1 rebuilt for the company name, which needs validate and repaint
        // to appear.
        if(!textfieldNombreTarjetaTributaria.isShowing())
        { if(rfc.getContributorTypeKey().equals(ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[0]))
          { textfieldPaterno.setEnabled(true);
            textfieldMaterno.setEnabled(true);
            textfieldNombre.setEnabled(true);
          }  
          /* Moral 'Tipo de contributor' */
          else
          if(rfc.getContributorTypeKey().equals(ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[1]))
          { panelComponentes[1].removeAll();
            panelComponentes[1].addComponent(new LabelSAT("Denominación o razón social:",Label.LEFT), 0,0,1,1, 0.0,0.0, 0,0,GridBagConstraints.WEST,GridBagConstraints.HORIZONTAL);
            panelComponentes[1].addComponent(textfieldRazonSocial,                                   0,1,1,1, 1.0,0.0, 0,0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL);
            textfieldRazonSocial.setEnabled(true);
            validate();
            repaint();
          } 
        }
        else 
        if(tarjetaTributariaOK && textfieldNombreTarjetaTributaria.isShowing())
        textfieldNombreTarjetaTributaria.setEnabled(true);
        addComboBoxImpuestoValues();
        setClavesImpuestoSeleccionado();
        // The period type must be set before the year, period and charge steps, which all read
        // tipoPeriodoSeleccionado.
        setTipoPeriodoSeleccionado();
        addCheckBoxValues();
        addComboBoxEjercicioValues();
        addComboBoxPeriodoValues();
        addCargosAplicacionesValues();
        addOtherValues();
        setCantidadesCalculadas();
        if(!textfieldNombreTarjetaTributaria.isShowing())
        { if(rfc.getContributorTypeKey().equals(ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[0]))
          textfieldPaterno.requestFocus();
          else
          textfieldRazonSocial.requestFocus();
        }
        /* Focused on 'textfieldNombreTarjetaTributaria' */
        else 
        if(tarjetaTributariaOK && textfieldNombreTarjetaTributaria.isShowing()) 
        textfieldNombreTarjetaTributaria.requestFocus();
      }
      else
      { OptionPaneSAT.showMessageDialog(OptionPaneSAT.getFrameForComponent(getParent()),"Debe confirmar correctamente el RFC","Validación de datos");
        textfieldConfirmarRFC.requestFocus();
      } 
    }
    catch(SATException exception)
    { OptionPaneSAT.showMessageDialog(OptionPaneSAT.getFrameForComponent(getParent()),exception.getMessage(),"Validación de datos");
      textfieldRFC.requestFocus();
    }
  }
  
  /**
   * Always assigns the eighth period type key; setPeriodoSeleccionado looks up periods only for
   * this type.
   */
  private void setTipoPeriodoSeleccionado()
  { tipoPeriodoSeleccionado=ToolkitSAT.PERIOD_TYPE_KEYS[7]; 
  }  
  
  /**
   * Validates the entry and, if it passes, appends it as a new concept. Every failed check throws
   * SATException with a message and a component to focus. Declining the protest dialog returns
   * without adding anything. Success ends in addListDetalleValues, which resets the entry form.
   */
  private void setValue() throws SATException
  { /* Resetting 'numero_operacion' */
    numero_operacion.reset();
    /* Selectting 'periodoSeleccionado' value */
    setPeriodoSeleccionado();
    // With the default limit of 3, a fourth concept is refused.
    if(valuesImpuestos.size()==numeroConceptos)
    throw new SATException("Solo se permite capturar "+(numeroConceptos)+" conceptos.",textfieldACargo);
    // A concept is a duplicate when period key, year and tax key all match an existing one.
    for(int index=0;index<valuesImpuestos.size();index++)
    { String values[]=(String [])valuesImpuestos.elementAt(index),
             keys[]=(String [])keysImpuestos.elementAt(index),          
             periodo=values[2],ejercicio=values[3],
             clave=keys[1];
      /* Checking for information duplicity */
      if(periodoSeleccionado.equals(periodo) && comboboxEjercicio.getSelectedItem().equals(ejercicio) && keysImpuestoSeleccionado[1].equals(clave))
      throw new SATException(keysImpuestoSeleccionado[0]+"\nDebe elegir un período distinto para este concepto.",textfieldACargo);
    }
    /* Impuesto a cargo */
    if(textfieldACargo.getText().length()==0)
    throw new SATException("Impuesto a Cargo\nNo puede ser nulo.",textfieldACargo);
    // A text that parses to zero once commas are removed is refused, as well as an empty one.
    if(textfieldACargo.getText().length()!=0 && ToolkitSAT.getLongValue(ToolkitSAT.removeSpecifiedCharacters(textfieldACargo.getText(),','))==0)
    { throw new SATException("Impuesto a Cargo\nDebe ser mayor a cero.",textfieldACargo); } 
    if(totalAplicaciones>totalContribuciones)
    throw new SATException("El total de aplicaciones no puede ser mayor al total de contribuciones.",textfieldACargo);
    // The prior date is checked always for the second declaration type, and for the third only
    // when a prior date or amount was typed.
    if((comboboxTipoPago.getSelectedItem().equals(ToolkitSAT.DECLARATION_TYPE_ITEMS[1]) || comboboxTipoPago.getSelectedItem().equals(ToolkitSAT.DECLARATION_TYPE_ITEMS[2])) && 
       (comboboxTipoPago.getSelectedItem().equals(ToolkitSAT.DECLARATION_TYPE_ITEMS[1]) || 
        textfieldFechaAnterior.getText().length()>0 || textfieldMontoAnterior.getText().length()>0))
    { /* Date before current date */
      // The earliest allowed date is the start of the selected period, raised to a fixed floor
      // when it falls before it; the latest is fechaActual.
      String dateString=ToolkitSAT.getStringDate(ToolkitSAT.getCalendar(ToolkitSAT.getMinimumStringDate(periodoSeleccionado,comboboxEjercicio.getSelectedItem()),"mm/aaaa"),"dd/mm/aaaa");
      /* Creating concept date */
      if(ToolkitSAT.isDateBefore(dateString,"dd/mm/aaaa","01/03/2002"))
      dateString="01/03/2002";
      // This ConceptSAT is used only for its setValue, whose SATException aborts the capture.
      ConceptSAT conceptSAT=new ConceptSAT(6,"","Fecha del pago realizado con anterioridad.",textfieldFechaAnterior) ;
      conceptSAT.setDateFormat("dd/mm/aaaa");
      conceptSAT.setMinimumDate(dateString);
      conceptSAT.setMaximumDate(fechaActual);
      conceptSAT.setValue(textfieldFechaAnterior.getText());
    }

    // A prior date entered without an amount is refused.
    if(textfieldFechaAnterior.getText().length()>0 && textfieldMontoAnterior.getText().length()==0)
    throw new SATException("Monto pagado con anterioridad\nDebe ser mayor o igual a cero.",textfieldMontoAnterior);

    // The instalment must be below what remains after the prior payment. Example: cargo 900 and
    // prior 100 allow instalments up to 799; 800 is refused.
    if(cantidadCargo>=0)
    { /* Checking range of 'Importe de la primera parcialidad' */
      if(textfield1raParcialidad.getText().length()>0)
      if(primeraParcialidad<0 || primeraParcialidad>=cantidadCargo-montoAnterior)
      throw new SATException("Importe de la primera parcialidad\nDebe ser mayor a 0 y menor a "+ToolkitSAT.getAmount((cantidadCargo-montoAnterior)+"")+".",textfieldMontoAnterior); 
      /* 'Importe sin la 1ra. parcialidad' must be greater than 0 */
      if(sin1raParcialidad<=0 && textfield1raParcialidad.getText().length()>0)
      throw new SATException("Importe de la primera parcialidad\nDebe ser mayor a cero.",textfieldACargo);
    }
    else
    throw new SATException("Cantidad a Cargo\nDebe ser mayor o igual a cero.",textfieldACargo);                  
    // cantidadPagar is cantidadCargo minus the prior payment when no instalment or amount in
    // favour exists, so it can be negative here.
    if(cantidadPagar<0)
    throw new SATException("Cantidad a Pagar\nDebe ser mayor o igual a cero.",textfieldACargo);        
    
    /* 'PTU' */
    if(keysImpuestoSeleccionado[35]!=null && textfieldPTU.getText().length()==0)
    throw new SATException("Participación de los Trabajadores en las Utilidades de la Empresa (PTU)\nDebe ser mayor o igual a cero.",textfieldPTU);
    
    /* 'Fecha de la declaracion del ejercicio' */
    if(keysImpuestoSeleccionado[36]!=null)
    { /* Date before current date */
      String dateString=ToolkitSAT.getStringDate(ToolkitSAT.getCalendar(ToolkitSAT.getMinimumStringDate(periodoSeleccionado,comboboxEjercicio.getSelectedItem()),"mm/aaaa"),"dd/mm/aaaa");
      /* Creating concept date */
      if(ToolkitSAT.isDateBefore(dateString,"dd/mm/aaaa","01/01/2003"))
      dateString="01/01/2003";
      ConceptSAT conceptSAT=new ConceptSAT(6,"","Fecha de la declaración del ejercicio.",textfieldFechaDeclaracion) ;
      conceptSAT.setDateFormat("dd/mm/aaaa");
      conceptSAT.setMinimumDate(dateString);
      conceptSAT.setMaximumDate(fechaActual);
      /* Persona moral y 'Presentar dictamen?' is not chosen */
      if(rfc.getContributorTypeKey().equals(ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[1]) && !checkboxPresentarDictamen.getState())
      conceptSAT.setValue(textfieldFechaDeclaracion.getText());
      else
      /* Persona física */  
      if(rfc.getContributorTypeKey().equals(ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[0]))
      { /* Ventanilla */
        if(!tarjetaTributariaOK)
        conceptSAT.setValue(textfieldFechaDeclaracion.getText());
        /* Tarjetas tributarias */
        else
        if(tarjetaTributariaOK && (textfieldFechaDeclaracion.getText().length()>0 || textfieldNumeroOperacion.getText().length()>0))
        conceptSAT.setValue(textfieldFechaDeclaracion.getText());
      }
    }
    /* 'Número de operación de recibido en el SAT' */
    if(keysImpuestoSeleccionado[37]!=null)
    { /* Setting 'rfc' */
      numero_operacion.setRFC(rfc.getValue());
      /* Setting 'declarationDate' */
      numero_operacion.setDeclarationDate(ToolkitSAT.getStringDate(ToolkitSAT.getCalendar(textfieldFechaDeclaracion.getText(),"dd/mm/aaaa"),"aaaammdd"));
      /* Persona moral y 'Presentar dictamen?' is not chosen */
      if(rfc.getContributorTypeKey().equals(ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[1]) && !checkboxPresentarDictamen.getState())
      numero_operacion.setValue(textfieldNumeroOperacion.getText());
      else
      /* Persona física */  
      if(rfc.getContributorTypeKey().equals(ToolkitSAT.CONTRIBUTOR_TYPE_KEYS[0]))
      { /* Ventanilla */
        if(!tarjetaTributariaOK)
        numero_operacion.setValue(textfieldNumeroOperacion.getText());
        /* Tarjetas Tributarias */
        else if(tarjetaTributariaOK && (textfieldFechaDeclaracion.getText().length()>0 || textfieldNumeroOperacion.getText().length()>0))
        numero_operacion.setValue(textfieldNumeroOperacion.getText());
      }        
    }
    // The protest dialog appears only when no earlier concept has stored a declaration date and an
    // operation number was typed. Declining clears both fields and returns without adding the
    // concept.
    boolean ok=false;
    /* Looking for a captured 'Fecha de la declaración del ejercicio' */
    for(int index=0;index<valuesImpuestos.size();index++)
    { String keys[]=(String [])keysImpuestos.elementAt(index),
             values[]=(String [])valuesImpuestos.elementAt(index);    
      if(keys[36]!=null && values[36]!=null)
      { ok=true;
        break;
      }
    }  
    if(!ok && textfieldNumeroOperacion.getText().length()>0 && 
       !OptionPaneSAT.showConfirmDialog(OptionPaneSAT.getFrameForComponent(getParent()),
       "Se manifiesta bajo protesta de decir la verdad,\n"+
       "que el pago realizado corresponde a la información\n"+
       "presentada ante el SAT con fecha "+ToolkitSAT.getDateTextualFormat(textfieldFechaDeclaracion.getText(),"dd/mm/aaaa")+"\n"+
       "y registrada con el número de operación "+textfieldNumeroOperacion.getText(),"Validación de datos",2)
       )
    { /* Reset 'textfieldFechaDeclaracion' y 'textfieldNumeroOperacion' values */
      textfieldFechaDeclaracion.setText("");
      textfieldNumeroOperacion.setText("");
      textfieldFechaDeclaracion.requestFocus();
      return;
    }
    // Three applications are refused when the year of the period start is at or below the year
    // named in each message.
    for(int index=0;index<listCargosAplicaciones.getItemCount();index++)
    { /* Calendar */
      Calendar calendar=ToolkitSAT.getCalendar(ToolkitSAT.getMinimumStringDate(periodoSeleccionado,comboboxEjercicio.getSelectedItem()),"mm/aaaa");
      if(listCargosAplicaciones.getItem(index).equals(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][19]))
      { if(calendar.get(Calendar.YEAR)<=2004)
        throw new SATException(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][19]+"\nSolo aplica a partir del ejercicio 2005.",listCargosAplicaciones); 
      }
      else 
      if(listCargosAplicaciones.getItem(index).equals(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][20]))
      { if(calendar.get(Calendar.YEAR)<=2005)
        throw new SATException(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][20]+"\nSolo aplica a partir del ejercicio 2006.",listCargosAplicaciones); 
      }
      else 
      if(listCargosAplicaciones.getItem(index).equals(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][21]))
      { if(calendar.get(Calendar.YEAR)<=2005)
        throw new SATException(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][21]+"\nSolo aplica a partir del ejercicio 2006.",listCargosAplicaciones); 
      }
    }
    // Slots: 2 period, 3 year, 4 declaration type key, 6 amount due, 7 to 9 charges, 10
    // contributions total, 11 to 21 applications, 22 applications total, 23 to 29 prior payment
    // and results, 35 to 37 PTU, date and operation. Amounts are stored as digit strings with
    // commas removed.
    valuesImpuestoSeleccionado=new String[keysImpuestoSeleccionado.length];
    /* Setting 'periodoSeleccionado' */
    valuesImpuestoSeleccionado[2]=periodoSeleccionado;
    /* Setting selected 'Ejercicio' */
    valuesImpuestoSeleccionado[3]=comboboxEjercicio.getSelectedItem();
    /* Setting key of 'comboboxTipoPago' */
    valuesImpuestoSeleccionado[4]=ToolkitSAT.DECLARATION_TYPE_KEYS[ToolkitSAT.getStringIndex(comboboxTipoPago.getSelectedItem(),ToolkitSAT.DECLARATION_TYPE_ITEMS)];
    /* Setting 'textfieldACargo' */
    if(textfieldACargo.getText().length()>0)
    valuesImpuestoSeleccionado[6]=ToolkitSAT.removeSpecifiedCharacters(textfieldACargo.getText(),',');
    /* Amounts of additional charges */ 
    for(int index=0;index<listCargosAplicaciones.getItemCount();index++)
    for(int j=7;j<=9;j++)
    if(listCargosAplicaciones.getItem(index).equals(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][j]))
    valuesImpuestoSeleccionado[j]=""+ToolkitSAT.removeSpecifiedCharacters(ToolkitSAT.getTrimString(listCargosAplicaciones.getItem(index+1)),',');
    /* Setting 'totalContribuciones' */
    valuesImpuestoSeleccionado[10]=""+totalContribuciones;
    /* Amounts of applications */
    for(int index=0;index<listCargosAplicaciones.getItemCount();index++)
    for(int j=11;j<=21;j++)
    if(listCargosAplicaciones.getItem(index).equals(ToolkitEjercicio.INFORMATIC_TAXES_KEYS[0][j]))
    valuesImpuestoSeleccionado[j]=""+ToolkitSAT.removeSpecifiedCharacters(ToolkitSAT.getTrimString(listCargosAplicaciones.getItem(index+1)),',');
    /* Setting 'totalAplicaciones' */
    valuesImpuestoSeleccionado[22]=""+totalAplicaciones;
    if(textfieldFechaAnterior.getText().length()>0)
    valuesImpuestoSeleccionado[23]=ToolkitSAT.getStringDate(ToolkitSAT.getCalendar(textfieldFechaAnterior.getText(),"dd/mm/aaaa"),"aaaammdd");
    if(textfieldMontoAnterior.getText().length()>0)
    valuesImpuestoSeleccionado[24]=ToolkitSAT.removeSpecifiedCharacters(textfieldMontoAnterior.getText(),',');
    valuesImpuestoSeleccionado[25]=cantidadCargo+"";
    if(textfield1raParcialidad.getText().length()>0)
    { valuesImpuestoSeleccionado[26]=ToolkitSAT.removeSpecifiedCharacters(textfield1raParcialidad.getText(),',');
      valuesImpuestoSeleccionado[27]=sin1raParcialidad+"";
    }
    /* 'cantidadFavor' */
    if(montoAnterior>cantidadCargo)
    valuesImpuestoSeleccionado[28]=cantidadFavor+"";
    /* 'cantidadPagar' */
    valuesImpuestoSeleccionado[29]=cantidadPagar+"";
    if(textfieldPTU.getText().length()>0)
    valuesImpuestoSeleccionado[35]=ToolkitSAT.removeSpecifiedCharacters(textfieldPTU.getText(),',');
    if(textfieldFechaDeclaracion.getText().length()>0)
    valuesImpuestoSeleccionado[36]=ToolkitSAT.getStringDate(ToolkitSAT.getCalendar(textfieldFechaDeclaracion.getText(),"dd/mm/aaaa"),"aaaammdd");
    if(textfieldNumeroOperacion.getText().length()>0)
    valuesImpuestoSeleccionado[37]=numero_operacion.getValue()+"";
    /* Adding selected tax values to 'Vector' */
    keysImpuestos.addElement(keysImpuestoSeleccionado);
    valuesImpuestos.addElement(valuesImpuestoSeleccionado);  
    // Rebuilding the detail list also resets the whole entry section for the next concept.
    addListDetalleValues();
  }      
}
