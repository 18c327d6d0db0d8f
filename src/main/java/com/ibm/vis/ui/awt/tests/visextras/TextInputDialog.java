package com.ibm.vis.ui.awt.tests.visextras;

import com.ibm.vis.engine.internal.nativeImpl.Copyright;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Selection of text input
 */
@Copyright("\r\n\r\nLicensed Materials - Property of Acme\r\n\r\nAcme Business Analytics: Rapidly Adaptive Visualization Engine\r\n\r\n(C) Copyright Acme Ltd. 2013\r\n\r\nUS Government Users Restricted Rights - Use, duplication or\r\ndisclosure restricted by GSA ADP Schedule Contract with Acme Ltd.\r\n\r\n")
public class TextInputDialog extends JDialog
{
  private static final long serialVersionUID = 1L;

  /**
   * Text input validator.  Called when the user invokes OK or presses Enter
   * in the text field.  If it returns a non-empty, non-null String, the text
   * will not be accepted and will remain as is.  Otherwise, the text will be
   * accepted.
   */
  public static interface Validator
  {
    /**
     * Validates the given text.
     * If the validation was successful, this should return null.
     * @param text the text to be validated.
     * @return the reason for invalidation, or null if the text is valid.
     */
    String validate(String text);
  }

  private JTextField textField;
  private String labelText;
  private String initialText;

  private JLabel errorLabel;
  private Validator validator;
  private String text;

  /**
   * Unlike the other dialogs, nothing is shown here; call open() to display it. A null validator
   * accepts any text.
   */
  public TextInputDialog(String title, String labelText, String initialText,
    Validator validator)
  {
    this.labelText = labelText;
    this.initialText = initialText;
    this.validator = validator;
    // getText() returns the initial text unless a validated entry replaces it, so Cancel or close
    // yields the initial text.
    this.text = initialText;
    setTitle(title);
    setModal(true);
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    setResizable(false);
  }

  /**
   * Components are built only here, so the fields exist only after the first open(); the
   * visibility check stops a second open from adding the components twice.
   */
  public void open()
  {
    if (isVisible() == false)
    {
      addComponents();
      pack();

      // center the dialog
      Dimension d = getSize();
      Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
      // Centering needs the packed size, so this must follow pack(). For example a 400x120 dialog
      // on a 1920x1080 screen goes to (760, 480).
      setLocation(new Point((screen.width - d.width) / 2,
        (screen.height - d.height) / 2));
  
      // The dialog is modal, so this call blocks until OK, Cancel or close disposes it.
      setVisible(true);
    }
  }

  private void addComponents()
  {
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(createCenterContents(), BorderLayout.CENTER);
    getContentPane().add(createBottomContents(), BorderLayout.SOUTH);
  }

  private JPanel createCenterContents()
  {
    JPanel panel = new JPanel(new BorderLayout());

    // label and text input
    JPanel inputPanel = new JPanel();
    JLabel label = new JLabel(labelText);
    label.setAlignmentX(LEFT_ALIGNMENT);
    inputPanel.add(label);
    textField = new JTextField(25);
    textField.setText(initialText);
    textField.setAlignmentX(LEFT_ALIGNMENT);
    inputPanel.add(textField);
    // Enter validates and stores the text but does not close the dialog; only OK closes on valid
    // input.
    textField.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        validateInput();
      }
    });

    panel.add(inputPanel, BorderLayout.NORTH);

    // error label
    JPanel errorPanel = new JPanel();
    // A single space keeps the label's height reserved so the layout does not jump when an error
    // appears.
    errorLabel = new JLabel(" ");
    errorLabel.setForeground(Color.RED);
    errorLabel.setAlignmentX(CENTER_ALIGNMENT);
    errorPanel.add(errorLabel);
    panel.add(errorPanel, BorderLayout.SOUTH);

    return panel;
  }

  private JPanel createBottomContents()
  {
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    // OK
    JButton button = new JButton("OK");
    panel.add(button);
    button.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        if (validateInput())
        {
          dispose();
        }
      }
    });

    // Cancel
    JButton cancelButton = new JButton("Cancel");
    panel.add(cancelButton);
    cancelButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        dispose();
      }
    });

    return panel;
  }

  public final String getText()
  {
    return text;
  }

  /**
   * A null or empty message counts as valid; only then is the text stored, so a rejected entry
   * never replaces the previous value.
   */
  private boolean validateInput()
  {
    if (validator != null)
    {
      String error = validator.validate(textField.getText());
      if (error != null && !error.isEmpty())
      {
        errorLabel.setText(error);
        return false;
      }
    }

    errorLabel.setText(null);
    text = textField.getText();
    return true;
  }
}
